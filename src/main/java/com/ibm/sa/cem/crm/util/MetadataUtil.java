package com.ibm.sa.cem.crm.util;

import com.ibm.sa.cem.crm.ConversionException;
import com.ibm.sa.cem.crm.module.spi.metadata.CRMPropertyMetadata;
import com.ibm.sa.cem.crm.module.spi.metadata.CRMSearchMetadata;
import com.ibm.sa.cem.crm.module.spi.metadata.ICRMPropertyMetadata;
import com.ibm.sa.cem.crm.service.transfer.DefaultCRMPropertyMetadata;
import com.ibm.sa.cem.crm.service.transfer.DefaultCRMSearchMetadata;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Builds and merges the search metadata of customer types.
 * <p>
 * A module's customer metadata is entity XML: the root's <code>name</code> attribute,
 * <code>&lt;displayname&gt;</code>, <code>&lt;properties&gt;&lt;property name=".." displayname=".."
 * key="true|false"&gt;</code> with <code>&lt;rendering-hint name=".." value=".."/&gt;</code>
 * children, and <code>&lt;search&gt;&lt;param&gt;&lt;name/&gt;&lt;type/&gt;&lt;displayname/&gt;</code>.
 * The properties become the result attributes (the key property the result primary key), the
 * params the search parameters.
 */
public final class MetadataUtil {

	private MetadataUtil() {
	}

	/**
	 * @return a copy of a module's own metadata with non-null lists of ICRMPropertyMetadata, or
	 *         null for null
	 */
	public static CRMSearchMetadata normalise(CRMSearchMetadata metadata) {
		if (metadata == null) {
			return null;
		}
		DefaultCRMSearchMetadata result = new DefaultCRMSearchMetadata();
		result.setCustomerTypeName(metadata.getCustomerTypeName());
		result.setResourceBundleName(metadata.getResourceBundleName());
		result.setResultPrimaryKey(metadata.getResultPrimaryKey());
		result.setResultAttributes(normalise(metadata.getResultAttributes()));
		result.setSearchParameters(normalise(metadata.getSearchParameters()));
		return result;
	}

	/**
	 * @return the search metadata described by a module's customer metadata XML
	 * @throws ConversionException when the XML cannot be read
	 */
	public static CRMSearchMetadata toCRMSearchMetadata(String xml) throws ConversionException {
		Document document;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new ConversionException(e);
		}
		Element root = document.getDocumentElement();
		DefaultCRMSearchMetadata result = new DefaultCRMSearchMetadata();
		result.setCustomerTypeName(root.getAttribute("name"));
		List<CRMPropertyMetadata> attributes = new ArrayList<CRMPropertyMetadata>();
		NodeList properties = root.getElementsByTagName("property");
		for (int i = 0; i < properties.getLength(); i++) {
			Element property = (Element) properties.item(i);
			DefaultCRMPropertyMetadata attribute = new DefaultCRMPropertyMetadata();
			attribute.setName(property.getAttribute("name"));
			attribute.setDisplayName(property.getAttribute("displayname"));
			NodeList hints = property.getElementsByTagName("rendering-hint");
			for (int j = 0; j < hints.getLength(); j++) {
				Element hint = (Element) hints.item(j);
				attribute.setRenderingHint(hint.getAttribute("name"), hint.getAttribute("value"));
			}
			if (Boolean.parseBoolean(property.getAttribute("key"))) {
				result.setResultPrimaryKey(attribute.getName());
			}
			attributes.add(attribute);
		}
		List<CRMPropertyMetadata> parameters = new ArrayList<CRMPropertyMetadata>();
		NodeList params = root.getElementsByTagName("param");
		for (int i = 0; i < params.getLength(); i++) {
			Element param = (Element) params.item(i);
			String name = text(param, "name");
			if (name == null) {
				throw new ConversionException("A search param has no name");
			}
			DefaultCRMPropertyMetadata parameter = new DefaultCRMPropertyMetadata();
			parameter.setName(name);
			parameter.setDisplayName(text(param, "displayname"));
			parameter.setRenderingHint("type", text(param, "type"));
			parameters.add(parameter);
		}
		result.setResultAttributes(attributes);
		result.setSearchParameters(parameters);
		return result;
	}

	/**
	 * Merges the entries of one customer type (by name, ignoring case) into one: the first
	 * entry's settings, with the result attributes and search parameters of all of them, each
	 * name once.
	 *
	 * @return one entry per customer type, in the order the types first appear
	 */
	public static List<CRMSearchMetadata> consolidate(List<CRMSearchMetadata> metadata) {
		Map<String, CRMSearchMetadata> byType = new LinkedHashMap<String, CRMSearchMetadata>();
		for (CRMSearchMetadata entry : metadata) {
			String type = String.valueOf(entry.getCustomerTypeName()).toUpperCase();
			CRMSearchMetadata merged = byType.get(type);
			if (merged == null) {
				byType.put(type, normalise(entry));
				continue;
			}
			addMissing(merged.getResultAttributes(), entry.getResultAttributes());
			addMissing(merged.getSearchParameters(), entry.getSearchParameters());
			if (merged.getResultPrimaryKey() == null) {
				merged.setResultPrimaryKey(entry.getResultPrimaryKey());
			}
			if (merged.getResourceBundleName() == null) {
				merged.setResourceBundleName(entry.getResourceBundleName());
			}
		}
		return new ArrayList<CRMSearchMetadata>(byType.values());
	}

	private static List<CRMPropertyMetadata> normalise(List<CRMPropertyMetadata> properties) {
		List<CRMPropertyMetadata> result = new ArrayList<CRMPropertyMetadata>();
		if (properties == null) {
			return result;
		}
		for (CRMPropertyMetadata property : properties) {
			if (property instanceof ICRMPropertyMetadata) {
				result.add(property);
			} else if (property != null) {
				DefaultCRMPropertyMetadata copy = new DefaultCRMPropertyMetadata();
				copy.setName(property.getName());
				copy.setDisplayName(property.getDisplayName());
				result.add(copy);
			}
		}
		return result;
	}

	private static void addMissing(List<CRMPropertyMetadata> target, List<CRMPropertyMetadata> more) {
		if (more == null) {
			return;
		}
		for (CRMPropertyMetadata property : normalise(more)) {
			boolean known = false;
			for (CRMPropertyMetadata present : target) {
				known |= present.getName() != null && present.getName().equals(property.getName());
			}
			if (!known) {
				target.add(property);
			}
		}
	}

	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		if (nodes.getLength() == 0) {
			return null;
		}
		Node node = nodes.item(0);
		String text = node.getTextContent();
		return text == null ? null : text.trim();
	}
}
