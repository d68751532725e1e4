package com.ibm.pdq.tools.internal.jdt;

import com.ibm.pdq.tools.exception.GenerationException;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the generator's -offlineGenerationMetadata file, in place of asking a database: the
 * metadata of each method's parameters and result columns.
 * <pre>
 * &lt;metadata&gt;
 *   &lt;method name="findByDept"&gt;
 *     &lt;parameter type="12" precision="10" scale="0" mode="1" typeName="VARCHAR"/&gt;
 *     &lt;column name="ID" type="4" precision="10" scale="0" typeName="INTEGER" table="EMP"/&gt;
 *   &lt;/method&gt;
 * &lt;/metadata&gt;
 * </pre>
 * Types are java.sql.Types values, modes ParameterMetaData modes (1 IN, 2 INOUT, 4 OUT). Every
 * method of the interface needs a method element; overloaded methods take theirs in order.
 */
public class OfflineGenerationMetadataProcessor {
	private String file_;
	private ClassInfo classInfo_;

	public OfflineGenerationMetadataProcessor(String file, ClassInfo classInfo, Properties generationProperties) {
		file_ = file;
		classInfo_ = classInfo;
	}

	public void processXmlInformation() {
		Element root = XmlProcessor.readXml(file_);
		NodeList methods = root.getElementsByTagName("method");
		boolean[] used = new boolean[methods.getLength()];
		for (MethodInfo methodInfo : classInfo_.getListOfMethods()) {
			Element method = null;
			for (int i = 0; method == null && i < methods.getLength(); i++) {
				if (!used[i] && ((Element) methods.item(i)).getAttribute("name").equals(methodInfo.getMethodName())) {
					method = (Element) methods.item(i);
					used[i] = true;
				}
			}
			if (method == null)
				throw new GenerationException("The metadata file " + file_ + " has no metadata for the method", null, null, methodInfo);

			NodeList parameters = method.getElementsByTagName("parameter");
			if (parameters.getLength() > 0) {
				MetaDataInfo metaData = new MetaDataInfo(parameters.getLength());
				for (int i = 0; i < parameters.getLength(); i++) {
					Element parameter = (Element) parameters.item(i);
					setColumn(metaData, i, parameter);
					metaData.getSqlParmMode()[i] = getInt(parameter, "mode", 1);
				}
				methodInfo.setParameterMetaDataInfo(metaData);
			}
			NodeList columns = method.getElementsByTagName("column");
			if (columns.getLength() > 0) {
				MetaDataInfo metaData = new MetaDataInfo(columns.getLength());
				for (int i = 0; i < columns.getLength(); i++) {
					Element column = (Element) columns.item(i);
					setColumn(metaData, i, column);
					metaData.getFieldNames()[i] = column.getAttribute("name").toLowerCase();
					metaData.getTableNames()[i] = column.getAttribute("table").toLowerCase();
				}
				methodInfo.setResultMetaDataInfo(metaData);
			}
		}
	}

	private static void setColumn(MetaDataInfo metaData, int i, Element element) {
		metaData.getSqlType()[i] = getInt(element, "type", java.sql.Types.OTHER);
		metaData.getSqlPrecision()[i] = getInt(element, "precision", 0);
		metaData.getSqlScale()[i] = getInt(element, "scale", 0);
		metaData.getParameterTypeName()[i] = element.getAttribute("typeName");
	}

	private static int getInt(Element element, String attribute, int defaultValue) {
		return element.hasAttribute(attribute) ? Integer.parseInt(element.getAttribute(attribute)) : defaultValue;
	}
}
