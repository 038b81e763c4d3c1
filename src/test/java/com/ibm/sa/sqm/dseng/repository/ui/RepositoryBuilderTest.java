/*
 * Feeds UI repository XML, parsed from strings, to RepositoryBuilder and checks which sections may
 * be left out and which definitions make it throw MalformedRepositoryException.
 */
package com.ibm.sa.sqm.dseng.repository.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

import com.ibm.sa.sqm.dseng.repository.MalformedRepositoryException;

class RepositoryBuilderTest {

	/**
	 * Uses a default DOM parser over the string's UTF-8 bytes, so each test needs only the XML
	 * text.
	 */
	private static IUIRepository parse(String xml) throws Exception {
		return new RepositoryBuilder().parse(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
	}

	/** Only controllers are mandatory: the absent optional sections give empty definitions. */
	@Test
	void optionalSectionsMayBeAbsent() throws Exception {
		// The id ' c ' is found again as "c", so surrounding blanks are dropped, and an attribute
		// the builder does not define stays readable.
		IUIRepository rep = parse("<ui><controllers><controller id=' c ' type='t' extra='x'/></controllers></ui>");
		assertTrue(rep.getViewDefinitions().isEmpty());
		assertTrue(rep.getLayout().getViews().isEmpty());
		assertTrue(rep.getFilters().isEmpty() && rep.getDataTips().isEmpty() && rep.getDrilldowns().isEmpty());
		assertEquals("x", rep.getViewController("c").getAttribute("extra"));
	}

	@Test
	void malformedDefinitionsAreRejected() {
		// An ui element without a controllers section is rejected.
		assertThrows(MalformedRepositoryException.class, () -> parse("<ui/>"));
		// mandatory attribute absent or blank
		assertThrows(MalformedRepositoryException.class, () -> parse("<ui><controllers><controller type='t'/></controllers></ui>"));
		// An id of only blanks counts as blank.
		assertThrows(MalformedRepositoryException.class,
				() -> parse("<ui><controllers/><filters><filter id='  '/></filters></ui>"));
		// a view naming an undefined controller
		assertThrows(MalformedRepositoryException.class,
				() -> parse("<ui><controllers/><views><view type='v' controller='none'/></views></ui>"));
	}
}
