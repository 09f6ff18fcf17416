/*
 * Tests JAXBUtils reading and writing XML and generating an XSD and Java classes from sample XML,
 * plus JsonUtil's conversions between beans, lists and JSON text. Model is the small bean filled
 * both from XML and from JSON. Order, a JAXB root element class in the xml package, is used for
 * the marshalling round trips by class and by context path.
 */
package com.ecom.core.util;

import static org.junit.Assert.*;

import com.ecom.core.model.IXmlModel;
import com.ecom.core.util.xml.Order;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlJsonTest {

    /**
     * A plain bean with a String and an Integer property, used as the target type for both XML and
     * JSON.
     */
    public static class Model implements IXmlModel {
        private String name;
        private Integer count;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Integer getCount() { return count; }
        public void setCount(Integer count) { this.count = count; }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private JAXBUtils jaxb = new JAXBUtils();

    @Test
    public void xmlStringFillsModelWithoutFetchingEntities() throws Exception {
        // The DTD and the entity point at port 9 on the loopback address. Parsing must still
        // succeed without fetching them, with the entity reference adding nothing. The name must
        // be found inside the nested group element, the padded count trimmed to 3 and the unknown
        // other element ignored.
        String xml = "<?xml version=\"1.0\"?><!DOCTYPE root SYSTEM \"http://127.0.0.1:9/none.dtd\" "
                + "[<!ENTITY ext SYSTEM \"http://127.0.0.1:9/ext\">]>"
                + "<root><group><name>&ext;Ann</name></group><count> 3 </count><other>x</other></root>";
        Model model = (Model) jaxb.XML_String2Object(new ByteArrayInputStream(xml.getBytes("UTF-8")), Model.class);
        assertEquals("Ann", model.getName());
        assertEquals(Integer.valueOf(3), model.getCount());
    }

    @Test
    public void marshalsAndUnmarshalsByClassAndContextPath() throws Exception {
        Order order = new Order();
        order.setItem("book");
        String pkg = Order.class.getPackage().getName();
        // The marshalled string is expected to begin with an XML declaration.
        String xml = jaxb.marshal2String(pkg, order);
        assertTrue(xml.startsWith("<?xml"));
        assertTrue(xml.contains("<item>book</item>"));
        // Each line pairs one marshal variant with one unmarshal variant, by class or by context
        // path, in bytes, as a stream or in the form marshal returns, and expects the item to
        // survive the round trip.
        assertEquals("book", ((Order) jaxb.unmarshal(Order.class, jaxb.marshal2Byte(order))).getItem());
        assertEquals("book", ((Order) jaxb.unmarshal(pkg, jaxb.marshal2Byte(pkg, order))).getItem());
        assertEquals("book", ((Order) jaxb.unmarshal(pkg, jaxb.marshal(pkg, order))).getItem());
        assertEquals("book", ((Order) jaxb.unmarshal(Order.class, new ByteArrayInputStream(jaxb.marshal2Byte(Order.class, order)))).getItem());
    }

    @Test
    public void buildsClassesFromSampleXml() throws Exception {
        File xml = tmp.newFile("order.xml");
        FileUtils.writeStringToFile(xml, "<order><id>1</id><item>book</item></order>", "UTF-8");
        File out = tmp.newFolder("out");
        // Expected to leave an XSD next to the sample, named by appending .xsd, and Java sources
        // for the given package under out.
        jaxb.buildXmlObjectByXmlFile(xml.getPath(), "com.example.gen", out.getPath());
        assertTrue(new File(xml.getPath() + ".xsd").exists());
        String order = FileUtils.readFileToString(new File(out, "com/example/gen/Order.java"), "UTF-8");
        // numeric types are generated as strings
        assertTrue(order.contains("protected String id;"));
        assertTrue(new File(out, "com/example/gen/ObjectFactory.java").exists());
    }

    @Test
    public void buildsXsdByXml() throws Exception {
        File xml = tmp.newFile("item.xml");
        FileUtils.writeStringToFile(xml, "<item><name>a</name></item>", "UTF-8");
        File xsd = new File(tmp.getRoot(), "item.xsd");
        SecurityManager old = System.getSecurityManager();
        // trang's driver ends with System.exit
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            jaxb.buildXsdByXml(xml.getPath(), xsd.getPath());
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored even on failure, because a security manager applies
            // to the whole JVM.
            System.setSecurityManager(old);
        }
        // The schema is written before the driver exits, so it can be read afterwards.
        assertTrue(new String(Files.readAllBytes(xsd.toPath()), "UTF-8").contains("name=\"name\""));
    }

    @Test
    public void jsonRoundTrips() throws Exception {
        JsonUtil json = CoreHelper.json;
        Model model = new Model();
        model.setName("Ann");
        model.setCount(2);
        String s = json.JSON_Object2String(model);
        // The properties come out as name then count, with the number unquoted.
        assertEquals("{\"name\":\"Ann\",\"count\":2}", s);
        assertEquals("Ann", ((Model) json.JSON_String2Object(s, Model.class)).getName());
        assertEquals(Integer.valueOf(2), ((Model) json.JSON_byte2Object(json.JSON_Object2Byte(model), Model.class)).getCount());
        List list = json.JSON_String2List("[" + s + "," + s + "]", Model.class);
        assertEquals(2, list.size());
        assertTrue(list.get(1) instanceof Model);
        assertTrue(json.JSON_byte2List(("[" + s + "]").getBytes("UTF-8"), Model.class).get(0) instanceof Model);
        // Without a target class the elements come back as maps; the trailing 5 shows that mixed
        // element types are accepted.
        Collection c = json.JSON_String2Collection("[" + s + ", 5]");
        assertEquals("Ann", ((Map) c.iterator().next()).get("name"));
    }
}
