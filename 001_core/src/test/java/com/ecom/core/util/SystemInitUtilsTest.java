/*
 * Drives SystemInitUtils against a temporary web root through a MockServletContext and checks the
 * files it unpacks, the path it records in CoreConst.REALPATH and the template-script flag in
 * WebBundle. start() clears that flag to null before each start, so the value seen afterwards is
 * the one that start set. Both values are static and shared with other tests, so the fields
 * capture them before each test and restore() puts them back afterwards.
 */
package com.ecom.core.util;

import static org.junit.Assert.*;

import com.ecom.core.CoreConst;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;

public class SystemInitUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Field initialisers run for each test method, because JUnit creates a new instance per test,
     * so these hold the values from just before that test.
     */
    private String realPath = CoreConst.REALPATH;
    private Boolean templetSupport = WebBundle.isTempletJSSupport;

    @After
    public void restore() {
        CoreConst.REALPATH = realPath;
        WebBundle.isTempletJSSupport = templetSupport;
    }

    private File start(File root) {
        // Cleared so an assertion on the flag sees only what this start set, not a value left by
        // an earlier test.
        WebBundle.isTempletJSSupport = null;
        // The "file:" base path with a file system loader makes the mock resolve real paths inside
        // the temporary folder.
        new SystemInitUtils().setServletContext(new MockServletContext("file:" + root.getPath(), new FileSystemResourceLoader()));
        return root;
    }

    @Test
    public void firstStartWritesIncludesAndScripts() throws Exception {
        File root = tmp.newFolder("web");
        // The include folder exists but holds no ecom.jsp, which is the first-start case.
        new File(root, "include").mkdir();
        start(root);
        assertTrue(new File(root, "include/ecom.jsp").exists());
        assertTrue(FileUtils.readFileToString(new File(root, "include/base.jsp"), "UTF-8").contains("jquery"));
        for (String js : new String[]{"templet-page.js", "ek.js", "ek-widget.js"}) {
            assertTrue(js, new File(root, "res/js/" + js).exists());
        }
        // Both sides are compared as canonical files so differences in how the path is spelled do
        // not matter.
        assertEquals(new File(root.getPath()).getCanonicalFile(), new File(CoreConst.REALPATH).getCanonicalFile());
        assertTrue(WebBundle.isTempletJSSupport);
    }

    @Test
    public void packedApplicationWritesUnderItsResourcePath() throws Exception {
        File root = tmp.newFolder("web");
        new File(root, "include").mkdir();
        // With getRealPath answering null, the expected result is that scripts are still written
        // under the context's resource base path and REALPATH names that folder.
        new SystemInitUtils().setServletContext(new MockServletContext("file:" + root.getPath(), new FileSystemResourceLoader()) {
            public String getRealPath(String path) {
                return null;
            }
        });
        assertTrue(new File(root, "res/js/ek.js").exists());
        assertEquals(root.getCanonicalFile(), new File(CoreConst.REALPATH).getCanonicalFile());
    }

    @Test
    public void keepsTheApplicationsBaseAndSkipsLaterStarts() throws Exception {
        File root = tmp.newFolder("web");
        File base = new File(root, "include/base.jsp");
        // An application-supplied base.jsp written before the first start must come through that
        // start unchanged.
        FileUtils.writeStringToFile(base, "mine", "UTF-8");
        start(root);
        assertEquals("mine", FileUtils.readFileToString(base, "UTF-8"));
        // Deleting one unpacked script shows whether the second start unpacks again.
        new File(root, "res/js/templet-page.js").delete();
        start(root);
        // ecom.jsp is there, so nothing is unpacked again
        assertFalse(new File(root, "res/js/templet-page.js").exists());
        // After the skipped start the flag reads false, set afresh because start() had cleared it
        // to null.
        assertFalse(WebBundle.isTempletJSSupport);
    }

    @Test
    public void handsTheContextToSpringBeanUtils() {
        StaticApplicationContext context = new StaticApplicationContext();
        context.getBeanFactory().registerSingleton("text", "value");
        // Once the context is handed over, SpringBeanUtils finds the registered singleton both by
        // type and by name.
        new SystemInitUtils().setApplicationContext(context);
        assertEquals("value", SpringBeanUtils.getBean(String.class));
        assertEquals("value", SpringBeanUtils.getBean("text"));
    }
}
