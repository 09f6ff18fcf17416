/*
 * Converts between XML and Java objects in three ways and can generate JAXB classes from a sample
 * XML file. XML_String2Object streams a document through dom4j and copies the trimmed text of each
 * element whose name matches a model field into that field. The unmarshal and marshal overloads
 * build a fresh JAXBContext on each call from a package path or a class, and the marshal2 variants
 * buffer the output in memory. buildXmlObjectByXmlFile first infers an XSD with the relaxng
 * translator run by doMain. It then calls buildXmlObjectByXsd, which turns numeric types into
 * strings and runs the external xjc tool. doMain's type fields and error handler live on the
 * instance, so they persist from call to call.
 */
package com.ecom.core.util;

import com.ecom.core.model.IXmlModel;
import com.thaiopensource.relaxng.edit.SchemaCollection;
import com.thaiopensource.relaxng.input.InputFailedException;
import com.thaiopensource.relaxng.input.InputFormat;
import com.thaiopensource.relaxng.input.MultiInputFormat;
import com.thaiopensource.relaxng.input.dtd.DtdInputFormat;
import com.thaiopensource.relaxng.input.parse.compact.CompactParseInputFormat;
import com.thaiopensource.relaxng.input.parse.sax.SAXParseInputFormat;
import com.thaiopensource.relaxng.input.xml.XmlInputFormat;
import com.thaiopensource.relaxng.output.LocalOutputDirectory;
import com.thaiopensource.relaxng.output.OutputDirectory;
import com.thaiopensource.relaxng.output.OutputFailedException;
import com.thaiopensource.relaxng.output.OutputFormat;
import com.thaiopensource.relaxng.output.dtd.DtdOutputFormat;
import com.thaiopensource.relaxng.output.rnc.RncOutputFormat;
import com.thaiopensource.relaxng.output.rng.RngOutputFormat;
import com.thaiopensource.relaxng.output.xsd.XsdOutputFormat;
import com.thaiopensource.relaxng.translate.Driver;
import com.thaiopensource.relaxng.translate.util.InvalidParamsException;
import com.thaiopensource.util.Localizer;
import com.thaiopensource.util.OptionParser;
import com.thaiopensource.util.UriOrFile;
import com.thaiopensource.util.Version;
import com.thaiopensource.xml.sax.ErrorHandlerImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.ElementHandler;
import org.dom4j.ElementPath;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class JAXBUtils {

	/**
	 * The model class needs an accessible no-argument constructor, and fields the document never
	 * mentions keep whatever that constructor set. The instance filled by the handler is returned
	 * once the whole stream has been read.
	 */
	public IXmlModel XML_String2Object(InputStream xmlStream, Class<? extends IXmlModel> modelClass) throws DocumentException, InstantiationException, IllegalAccessException {
		SAXReader saxReader = new SAXReader();
		// external entities are never resolved
		saxReader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		IXmlModel model = modelClass.newInstance();
		// A default handler sees every element at any depth, so a nested element whose name
		// matches a field is used just like a top-level one.
		saxReader.setDefaultHandler(new SimpleXmlElementHandler(model));
		saxReader.read(xmlStream);
		return model;
	}

	/**
	 * jaxb 方式处理
	 * 
	 * @param contextPath
	 * @param xmlStream
	 * @return
	 * @throws JAXBException
	 */
	public Object unmarshal(String contextPath, InputStream xmlStream) throws JAXBException {
		// A new context is built on each call; contextPath is a colon-separated list of packages
		// holding the JAXB classes, as JAXBContext.newInstance expects.
		JAXBContext jc = JAXBContext.newInstance(contextPath);
		Unmarshaller u = jc.createUnmarshaller();
		return u.unmarshal(xmlStream);
	}

	/**
	 * Same as the stream version, except that CoreHelper.conver first wraps the bytes into a
	 * stream.
	 */
	public Object unmarshal(String contextPath, byte bs[]) throws JAXBException {
		JAXBContext jc = JAXBContext.newInstance(contextPath);
		Unmarshaller u = jc.createUnmarshaller();
		return u.unmarshal(CoreHelper.conver.converBytes2InputStream(bs));
	}

	/**
	 * jaxb 方式处理
	 * 
	 * @param clazz
	 * @param xmlStream
	 * @return
	 * @throws JAXBException
	 */
	public Object unmarshal(Class clazz, InputStream xmlStream) throws JAXBException {
		JAXBContext jc = JAXBContext.newInstance(clazz);
		Unmarshaller u = jc.createUnmarshaller();
		return u.unmarshal(xmlStream);
	}

	public Object unmarshal(Class clazz, byte bs[]) throws JAXBException {
		JAXBContext jc = JAXBContext.newInstance(clazz);
		Unmarshaller u = jc.createUnmarshaller();
		return u.unmarshal(CoreHelper.conver.converBytes2InputStream(bs));
	}

	public void marshal(String contextPath, Object obj, OutputStream stream) throws JAXBException {
		JAXBContext jc = JAXBContext.newInstance(contextPath);
		Marshaller m = jc.createMarshaller();
		// Formatted output indents the XML, and with JAXB_FRAGMENT false the marshaller starts the
		// output with the XML declaration.
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		m.setProperty(Marshaller.JAXB_FRAGMENT, false);
		m.marshal(obj, stream);
	}

	public void marshal(Class clazz, Object obj, OutputStream stream) throws JAXBException {
		JAXBContext jc = JAXBContext.newInstance(clazz);
		Marshaller m = jc.createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		m.setProperty(Marshaller.JAXB_FRAGMENT, false);
		m.marshal(obj, stream);
	}

	/**
	 * 根据java obj 获取xml 信息
	 * 
	 * @param contextPath
	 * @param obj
	 * @return
	 * @throws JAXBException
	 * @throws IOException
	 */
	public String marshal2String(String contextPath, Object obj) throws JAXBException, IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		marshal(contextPath, obj, out);
		// The bytes are decoded as UTF-8, which matches the marshaller's default output encoding
		// because no encoding property is set.
		return new String(out.toByteArray(), "UTF-8");
	}

	/**
	 * 根据java Object 获取byte
	 * 
	 * @param obj
	 * @return
	 * @throws JAXBException
	 * @throws IOException
	 */
	public byte[] marshal2Byte(Object obj) throws JAXBException, IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The context comes from the runtime class of obj, so obj must not be null, and a subclass
		// instance builds its context from that subclass.
		marshal(obj.getClass(), obj, out);
		return out.toByteArray();
	}

	/**
	 * 根据java Object 获取byte
	 * 
	 * @param clazz
	 * @param obj
	 * @return
	 * @throws JAXBException
	 * @throws IOException
	 */
	public byte[] marshal2Byte(Class clazz, Object obj) throws JAXBException, IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		marshal(clazz, obj, out);
		return out.toByteArray();
	}

	/**
	 * 根据java obj 获取byte 信息
	 * 
	 * @param contextPath
	 * @param obj
	 * @return
	 * @throws JAXBException
	 * @throws IOException
	 */
	public byte[] marshal2Byte(String contextPath, Object obj) throws JAXBException, IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		marshal(contextPath, obj, out);
		return out.toByteArray();
	}

	/**
	 * 根据java obj 获取inputstream 信息
	 * 
	 * @param contextPath
	 * @param obj
	 * @return
	 * @throws JAXBException
	 * @throws IOException
	 */
	public InputStream marshal(String contextPath, Object obj) throws JAXBException, IOException {
		// The whole document is marshalled into memory first, and the returned stream reads from a
		// copy of those bytes.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		marshal(contextPath, obj, out);
		InputStream is = new ByteArrayInputStream(out.toByteArray());
		out.close();
		return is;
	}

	/**
	 * 根据xmlFile 生成xml java bean
	 * 
	 * @param xmlFilePath
	 * @param packagePath
	 * @throws IOException
	 */
	public void buildXmlObjectByXmlFile(String xmlFilePath, String packagePath) throws IOException {
		// The generated classes go next to the XML file; for a bare file name with no directory,
		// getParent returns null.
		buildXmlObjectByXmlFile(xmlFilePath, packagePath, new File(xmlFilePath).getParent());
	}

	/**
	 * 根据xmlFile 生成xml java bean
	 * 
	 * @param xmlFilePath
	 * @param packagePath
	 * @param descPath
	 * @throws IOException
	 */
	public void buildXmlObjectByXmlFile(String xmlFilePath, String packagePath, String descPath) throws IOException {
		// doMain infers both types from the extensions: ".xml" selects XML input and ".xsd"
		// selects XSD output. For example, "data/order.xml" yields "data/order.xml.xsd", which the
		// next call reads and schedules for deletion. Either nonzero status, 1 or 2, ends here
		// with the exception.
		if (doMain(new String[] { xmlFilePath, xmlFilePath + ".xsd" }) != 0)
			throw new IOException("no XSD inferred from " + xmlFilePath);
		buildXmlObjectByXsd(descPath, packagePath, xmlFilePath + ".xsd", true);
	}

	/**
	 * 生成xsd 文件
	 * 
	 * @param xmlFilePath
	 * @param xsdFilePath
	 * @deprecated
	 */
	@Deprecated
	public void buildXsdByXml(String xmlFilePath, String xsdFilePath) {
		// Runs the translator's command-line entry point with the two paths, so the input and
		// output types come from their extensions.
		Driver.main(new String[] { xmlFilePath, xsdFilePath });
	}

	/**
	 * 生成xml 描述对象
	 * 
	 * @param savePath
	 * @param packagePath
	 * @param xsdFilePath
	 * @param isDeleteXSD
	 * @throws IOException
	 * @deprecated
	 */
	@Deprecated
	public void buildXmlObjectByXsd(String savePath, String packagePath, String xsdFilePath, boolean isDeleteXSD) throws IOException {
		String xsd = FileUtils.readFileToString(new File(xsdFilePath));
		// Numeric XSD types become xs:string so that xjc generates String properties for them.
		// xs:integer must be replaced before xs:int, because in the other order "xs:integer" would
		// turn into "xs:stringeger".
		xsd = StringUtils.replace(xsd, "xs:decimal", "xs:string");
		xsd = StringUtils.replace(xsd, "xs:integer", "xs:string");
		xsd = StringUtils.replace(xsd, "xs:int", "xs:string");
		xsd = StringUtils.replace(xsd, "xs:byte", "xs:string");
		xsd = StringUtils.replace(xsd, "xs:short", "xs:string");
		// The edited schema goes to a temporary file, so the file at xsdFilePath is never changed.
		// deleteOnExit removes the temporary file only when the JVM exits.
		File tmpFile = File.createTempFile("tmp", ".xsd");
		tmpFile.deleteOnExit();
		FileUtils.writeStringToFile(tmpFile, xsd);
		// xjc must be on the PATH. Its error output is merged into the standard output, which is
		// read to its end below.
		String[] cmd = { "xjc", "-d", savePath, "-p", packagePath, tmpFile.getPath() };

		// start returns at once. The reads below block until xjc closes its output, and the exit
		// status is never read.
		Process ps = new ProcessBuilder(cmd).redirectErrorStream(true).start();

		InputStream is = ps.getErrorStream();
		System.out.println(CoreHelper.conver.converInputStream2String(is));
		is = ps.getInputStream();
		System.out.println(CoreHelper.conver.converInputStream2String(is));
		if (isDeleteXSD) {
			// The input XSD is only scheduled for deletion at JVM exit; it is not removed now.
			new File(xsdFilePath).deleteOnExit();
		}

	}

	/**
	 * Messages come from the translator Driver's resources, so the error text matches the
	 * command-line tool.
	 */
	private static final Localizer localizer = new Localizer(Driver.class);

	/**
	 * Set from -I, or inferred from the first argument's extension while still null; outputType
	 * below works the same way with -O and the last argument.
	 */
	private String inputType;

	private String outputType;

	private final ErrorHandlerImpl eh = new ErrorHandlerImpl();

	/**
	 * The encoding, line length and indent are passed to LocalOutputDirectory for the generated
	 * schema text.
	 */
	private static final String DEFAULT_OUTPUT_ENCODING = "UTF-8";

	private static final int DEFAULT_LINE_LENGTH = 72;

	private static final int DEFAULT_INDENT = 2;

	/**
	 * 在 xml/rng/rnc/dtd 与 dtd/rng/xsd/rnc 之间转换 schema，返回 0 表示成功
	 */
	private int doMain(String[] args) {
		List<String> inputParams = new Vector<String>();
		List<String> outputParams = new Vector<String>();
		try {
			// The option string declares -I, -O, -i and -o, each taking an argument; everything
			// after the options is left for getRemainingArgs.
			OptionParser op = new OptionParser("I:O:i:o:", args);
			try {
				while (op.moveToNextOption()) {
					switch (op.getOptionChar()) {
					case 'I':
						inputType = op.getOptionArg();
						break;
					case 'O':
						outputType = op.getOptionArg();
						break;
					case 'i':
						inputParams.add(op.getOptionArg());
						break;
					case 'o':
						outputParams.add(op.getOptionArg());
						break;
					}
				}
			} catch (OptionParser.InvalidOptionException e) {
				error(localizer.message("invalid_option", op.getOptionCharString()));
				return 2;
			} catch (OptionParser.MissingArgumentException e) {
				error(localizer.message("option_missing_argument", op.getOptionCharString()));
				return 2;
			}

			// At least one input and one output path are required, and the output is always the
			// last argument. Status 2 marks usage errors, 1 a failure while loading or writing,
			// and 0 success.
			args = op.getRemainingArgs();
			if (args.length < 2) {
				error(localizer.message("too_few_arguments"));
				eh.print(localizer.message("usage", Version.getVersion(Driver.class)));
				return 2;
			}

			InputFormat inputFormat;
			OutputFormat outputFormat;
			if (inputType == null) {
				// extension keeps the dot, so "order.xml" gives ".xml" and substring drops the
				// dot. A name without a dot gives an empty type that no branch accepts, so the
				// method returns 2.
				inputType = extension(args[0]);
				if (inputType.length() > 0)
					inputType = inputType.substring(1);
			}
			// Load input format
			if (inputType.equalsIgnoreCase("rng"))
				inputFormat = new SAXParseInputFormat();
			else if (inputType.equalsIgnoreCase("rnc"))
				inputFormat = new CompactParseInputFormat();
			else if (inputType.equalsIgnoreCase("dtd"))
				inputFormat = new DtdInputFormat();
			else if (inputType.equalsIgnoreCase("xml"))
				inputFormat = new XmlInputFormat();
			else {
				error(localizer.message("unrecognized_input_type", inputType));
				return 2;
			}
			String ext = extension(args[args.length - 1]);
			if (outputType == null) {
				outputType = ext;
				if (outputType.length() > 0)
					outputType = outputType.substring(1);
			}
			// Load output format
			if (outputType.equalsIgnoreCase("dtd"))
				outputFormat = new DtdOutputFormat();
			else if (outputType.equalsIgnoreCase("rng"))
				outputFormat = new RngOutputFormat();
			else if (outputType.equalsIgnoreCase("xsd"))
				outputFormat = new XsdOutputFormat();
			else if (outputType.equalsIgnoreCase("rnc"))
				outputFormat = new RncOutputFormat();
			else {
				error(localizer.message("unrecognized_output_type", outputType));
				return 2;
			}

			String[] inputParamArray = inputParams.toArray(new String[0]);
			SchemaCollection sc;
			outputType = outputType.toLowerCase();
			// More than two arguments means several inputs, which only a MultiInputFormat can
			// load; every argument except the last is an input.
			if (args.length > 2) {
				if (!(inputFormat instanceof MultiInputFormat)) {
					error(localizer.message("too_many_arguments"));
					return 2;
				}
				String[] uris = new String[args.length - 1];
				for (int i = 0; i < uris.length; i++)
					uris[i] = UriOrFile.toUri(args[i]);
				sc = ((MultiInputFormat) inputFormat).load(uris, inputParamArray, outputType, eh, null);
			} else {
				sc = inputFormat.load(UriOrFile.toUri(args[0]), inputParamArray, outputType, eh, null);
			}

			if (ext.length() == 0)
				ext = outputType;
			// Output is written relative to the last argument in UTF-8. The lower-cased input type
			// tells the output format what it is converting from.
			OutputDirectory od = new LocalOutputDirectory(sc.getMainUri(), new File(args[args.length - 1]), ext, DEFAULT_OUTPUT_ENCODING, DEFAULT_LINE_LENGTH, DEFAULT_INDENT);
			outputFormat.output(sc, od, outputParams.toArray(new String[0]), inputType.toLowerCase(), eh);

			return 0;
		} catch (OutputFailedException e) {
			// already reported
		} catch (InputFailedException e) {
			// already reported
		} catch (InvalidParamsException e) {
			// already reported
		} catch (IOException e) {
			eh.printException(e);
		} catch (SAXException e) {
			eh.printException(e);
		}
		return 1;
	}

	private void error(String message) {
		// Wraps the message in a SAXException so that it prints the same way as parse errors.
		eh.printException(new SAXException(message));
	}

	private static String extension(String s) {
		// Takes the last dot anywhere in the string, directories included: "a/b.c" gives ".c",
		// "a.b/c" gives ".b/c", and a string with no dot gives an empty string.
		int dot = s.lastIndexOf(".");

		if (dot < 0)
			return "";
		return s.substring(dot);
	}

	/**
	 * Fills one model instance as dom4j reports each element; the field map is read once, when the
	 * handler is built.
	 */
	class SimpleXmlElementHandler implements ElementHandler {

		private IXmlModel model;
		private Map map;

		public SimpleXmlElementHandler(IXmlModel model) {
			this.model = model;
			map = CoreHelper.bean.getClassFields(model.getClass(), true);
		}

		public void onEnd(ElementPath elementPath) {
			Element e = elementPath.getCurrent();
			try {
				// Blank or whitespace-only text is skipped, so an empty element leaves its field
				// unchanged. When several elements share a field's name, the one that ends last
				// sets the value.
				if (StringUtils.isNotBlank(e.getTextTrim()) && map.containsKey(e.getName())) {
					// The text is converted to the field's type by field name, and a null result
					// leaves the field as it was.
					Object ob = CoreHelper.conver.convertFieldType(model.getClass(), e.getName(), e.getTextTrim());
					if (ob != null) {
						CoreHelper.bean.setProperty(model, e.getName(), ob);
					}

				}
			} catch (Exception e1) {
				// Errors are printed and swallowed, so one bad value does not stop the rest of the
				// document from being read.
				e1.printStackTrace();
			}
		}

		public void onStart(ElementPath elementPath) {
			// Each element is removed from its parent as it starts, but onEnd can still read that
			// element's own name and trimmed text.
			elementPath.getCurrent().detach();
		}

		public IXmlModel getModel() {
			return model;
		}

		public void setModel(IXmlModel model) {
			this.model = model;
		}

	}
}
