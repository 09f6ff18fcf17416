/*
 * Tests PropertyPlaceholderConfigurerEX: a database type fills in the driver, validation query and
 * dialect, and an app.properties under the user's home overrides file values and sets CoreConst
 * fields. Base64 password decoding is switched on and off by a CoreConst flag. load() writes the
 * content to a temporary file, points the configurer at it and returns what loadProperties
 * produced.
 */
package com.ecom.core.component;

import static org.junit.Assert.*;

import com.ecom.core.CoreConst;

import java.io.File;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResource;

public class PropertyPlaceholderConfigurerEXTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Properties load(String content) throws Exception {
        File file = tmp.newFile();
        // ISO-8859-1 is the encoding Properties reads from a byte stream.
        FileUtils.writeStringToFile(file, content, "ISO-8859-1");
        PropertyPlaceholderConfigurerEX configurer = new PropertyPlaceholderConfigurerEX();
        configurer.setLocation(new FileSystemResource(file));
        Properties props = new Properties();
        configurer.loadProperties(props);
        return props;
    }

    @Test
    public void dbTypeSetsDriverValidationAndDialect() throws Exception {
        // derby replaces the given driver name and adds a validation query and a dialect.
        Properties props = load("jdbc.dbtype=derby\njdbc.driverClassName=x\n");
        assertEquals("org.apache.derby.jdbc.EmbeddedDriver", props.getProperty("jdbc.driverClassName"));
        assertEquals("select 1", props.getProperty("jdbc.validationQuery"));
        assertEquals("org.hibernate.dialect.DerbyDialect", props.getProperty("jdbc.dialect"));
        for (String type : new String[]{"mysql", "oracle", "sqlserver", "db2"}) {
            // Class.forName throws if the chosen dialect class is missing, so each type must name
            // a loadable dialect.
            Class.forName(load("jdbc.dbtype=" + type + "\n").getProperty("jdbc.dialect"));
        }
        // An unknown type leaves the driver as given and adds no dialect.
        props = load("jdbc.dbtype=unknown\njdbc.driverClassName=x\n");
        assertEquals("x", props.getProperty("jdbc.driverClassName"));
        assertNull(props.getProperty("jdbc.dialect"));
    }

    @Test
    public void externalAppPropertiesOverride() throws Exception {
        String home = System.getProperty("user.home");
        // user.home points at the temporary folder, so the extra configuration directory is
        // created and read there.
        System.setProperty("user.home", tmp.getRoot().getPath());
        CoreConst.EXTRA_PROPERTIES_NAME = "extra-config";
        try {
            assertEquals("file", load("jdbc.url=file\n").getProperty("jdbc.url"));
            File extraDir = new File(tmp.getRoot(), "extra-config");
            // The first load is expected to create the directory even though it holds no
            // app.properties yet.
            assertTrue(extraDir.isDirectory());
            FileUtils.writeStringToFile(new File(extraDir, "app.properties"), "jdbc.url=external\nSYSTEM_TITLE=external title\n", "ISO-8859-1");
            assertEquals("external", load("jdbc.url=file\n").getProperty("jdbc.url"));
            // Keys that name CoreConst fields also set those static fields, so SYSTEM_TITLE and
            // EXTRA_PROPERTIES_PATH are checked directly.
            assertEquals("external title", CoreConst.SYSTEM_TITLE);
            assertEquals(extraDir.getPath(), CoreConst.EXTRA_PROPERTIES_PATH);
        } finally {
            System.setProperty("user.home", home);
            // These statics are shared with other tests, so they are reset even on failure.
            CoreConst.EXTRA_PROPERTIES_NAME = null;
            CoreConst.SYSTEM_TITLE = "ecom example";
        }
    }

    @Test
    public void passwordsDecodedOnlyWhenAsked() {
        PropertyPlaceholderConfigurerEX configurer = new PropertyPlaceholderConfigurerEX();
        Properties props = new Properties();
        String encoded = Base64.encodeBase64String("secret".getBytes());
        props.setProperty("jdbc.Password", encoded);
        props.setProperty("jdbc.url", encoded);
        // With the flag off, the encoded text comes back unchanged.
        assertEquals(encoded, configurer.resolvePlaceholder("jdbc.Password", props));
        CoreConst.isDecodeAppPassword = true;
        try {
            assertEquals("secret", configurer.resolvePlaceholder("jdbc.Password", props));
            // Only the password key is decoded; the same text under jdbc.url is left alone.
            assertEquals(encoded, configurer.resolvePlaceholder("jdbc.url", props));
        } finally {
            CoreConst.isDecodeAppPassword = false;
        }
    }
}
