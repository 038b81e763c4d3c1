/*
 * Checks the two failures XMLRelationLoader reports when it loads a relation file. A path that
 * does not exist gives FileNotFoundException. A field whose type is not among the registered types
 * gives ParsingException.
 */
package com.caldazo.jdbc.relation.xml;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.caldazo.jdbc.type.xml.TypeXMLReader;
import com.caldazo.xml.common.ParsingException;

class XMLRelationLoaderTest {

    @TempDir
    Path dir;

    private XMLRelationLoader loader() throws Exception {
        // The types document defines only varchar and integer under the namespace test:ns, and
        // setTypeNameSpace below selects that namespace, so blob is not among the loader's types.
        new TypeXMLReader().parse(new ByteArrayInputStream(("<types namespace='test:ns'>"
                + "<type name='varchar' sqltype='VARCHAR' ddl='VARCHAR2'/><type name='integer' sqltype='INTEGER'/></types>")
                .getBytes(StandardCharsets.UTF_8)));
        final XMLRelationLoader loader = new XMLRelationLoader();
        loader.setTypeNameSpace("test:ns");
        return loader;
    }

    @Test
    void missingFileAndUnknownTypeAreReported() throws Exception {
        final XMLRelationLoader loader = loader();
        assertThrows(FileNotFoundException.class, () -> loader.loadRelation(dir.resolve("none.xml").toString()));
        final Path file = dir.resolve("bad.xml");
        Files.writeString(file, "<relation name='BAD'><field name='X' type='blob'/></relation>");
        assertThrows(ParsingException.class, () -> loader.loadRelation(file.toString()));
    }
}
