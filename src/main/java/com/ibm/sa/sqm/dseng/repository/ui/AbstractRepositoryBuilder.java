package com.ibm.sa.sqm.dseng.repository.ui;

import com.ibm.sa.sqm.dseng.repository.MalformedRepositoryException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers shared by repository builders.
 * 
 */
public abstract class AbstractRepositoryBuilder {

	/**
	 * Get the named attribute value of an element, trimmed.
	 * 
	 * @return the value or null if the attribute is not defined for the element
	 */
	protected String getAttributeValue( Element el, String attributeName ) {
		if ( !el.hasAttribute( attributeName ) ) {
			return null;
		}
		return el.getAttribute( attributeName ).trim();
	}

	/**
	 * Get the named attribute value of an element, which must be present and not blank.
	 * 
	 * @throws MalformedRepositoryException if the attribute is absent or blank
	 */
	protected String getMandatoryAttributeValue( Element el, String attributeName ) throws MalformedRepositoryException {
		String value = getAttributeValue( el, attributeName );
		if ( value == null || value.length() == 0 ) {
			throw new MalformedRepositoryException( "Mandatory attribute " + attributeName + " missing on element "
					+ el.getTagName() );
		}
		return value;
	}

	/**
	 * Find the first immediate child element with the given tag name.
	 * 
	 * @return the child or null if there is none
	 */
	protected Element getImmediateChild( Node node, String tagName ) {
		List<Element> children = getImmediateChildren( node, tagName );
		return children.isEmpty() ? null : children.get( 0 );
	}

	/**
	 * Find the immediate child elements with the given tag name, in document order.
	 * 
	 * @return the children, an empty list if there is none or the node is null
	 */
	protected List<Element> getImmediateChildren( Node node, String tagName ) {
		List<Element> matched = new ArrayList<Element>();
		if ( node == null ) {
			return matched;
		}
		NodeList children = node.getChildNodes();
		for ( int i = 0; i < children.getLength(); i++ ) {
			Node child = children.item( i );
			if ( child instanceof Element && ( (Element) child ).getTagName().equals( tagName ) ) {
				matched.add( (Element) child );
			}
		}
		return matched;
	}
}
