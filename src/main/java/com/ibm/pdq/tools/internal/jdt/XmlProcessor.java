package com.ibm.pdq.tools.internal.jdt;

import com.ibm.pdq.tools.exception.GenerationException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the generator's -xmlFile: the SQL of methods and the columns of bean properties.
 * <pre>
 * &lt;pureQuery&gt;
 *   &lt;method name="findByDept"&gt;SELECT * FROM EMP WHERE DEPT = ?&lt;/method&gt;
 *   &lt;bean class="com.example.Emp"&gt;
 *     &lt;property name="name" column="FULL_NAME"/&gt;
 *   &lt;/bean&gt;
 * &lt;/pureQuery&gt;
 * </pre>
 * The SQL of a method element is given to every method of that name; it replaces the SQL of the
 * annotation. A property element maps the column to the bean property, in every method that uses the bean.
 */
public class XmlProcessor {
	private String xmlFile_;
	private ClassInfo classInfo_;

	public XmlProcessor(String xmlFile, ClassInfo classInfo) {
		xmlFile_ = xmlFile;
		classInfo_ = classInfo;
	}

	public void processXmlInformation() {
		Element root = readXml(xmlFile_);
		NodeList methods = root.getElementsByTagName("method");
		for (int i = 0; i < methods.getLength(); i++) {
			Element method = (Element) methods.item(i);
			for (MethodInfo methodInfo : classInfo_.getListOfMethods())
				if (methodInfo.getMethodName().equals(method.getAttribute("name")))
					methodInfo.setSql(method.getTextContent().trim());
		}
		NodeList beans = root.getElementsByTagName("bean");
		for (int i = 0; i < beans.getLength(); i++) {
			Element bean = (Element) beans.item(i);
			NodeList properties = bean.getElementsByTagName("property");
			for (BeanInformation beanInformation : getBeans(bean.getAttribute("class"))) {
				for (int j = 0; j < properties.getLength(); j++) {
					Element property = (Element) properties.item(j);
					BeanPropertyInformation propertyInformation = beanInformation.getPropertyUsingCaseSensitiveName(property.getAttribute("name"));
					if (propertyInformation == null)
						throw new GenerationException("The bean " + bean.getAttribute("class") + " has no property "
								+ property.getAttribute("name") + " (" + xmlFile_ + ")", null, null, null);
					beanInformation.addBeanPropertyMap(property.getAttribute("column").toLowerCase(), propertyInformation);
				}
			}
		}
	}

	// the bean information of the class, in the parameters and the results of every method
	private List<BeanInformation> getBeans(String className) {
		List<BeanInformation> beans = new ArrayList<BeanInformation>();
		for (MethodInfo methodInfo : classInfo_.getListOfMethods()) {
			if (methodInfo.getOutputBeanInfoMap() != null && methodInfo.getOutputBeanInfoMap().containsKey(className))
				beans.add(methodInfo.getOutputBeanInfoMap().get(className));
			List<TypeInfo> parameters = methodInfo.getParameterList();
			for (int i = 0; parameters != null && i < parameters.size(); i++) {
				BeanInformation bean = methodInfo.getInputBeanInfo() == null ? null : methodInfo.getInputBeanInfo().get(i);
				if (bean != null && className.equals(parameters.get(i).getBaseType().getQualifiedName()))
					beans.add(bean);
			}
		}
		return beans;
	}

	static Element readXml(String file) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
			return document.getDocumentElement();
		} catch (Exception e) {
			throw new GenerationException("Unable to read " + file + ": " + e.getMessage(), e, null, null);
		}
	}
}
