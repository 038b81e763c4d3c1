package com.caldazo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Base of the objects that write their own fields. Gives the byte-array form of an object and
 * null-safe helpers for the fields.
 */
public abstract class AbstractExternalizable implements Externalizable {

    private static final long serialVersionUID = 1L;

    public AbstractExternalizable() {
    }

    /** The fields of this object, as writeExternal writes them. */
    public byte[] toByteArray() throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            writeExternal(out);
        }
        return bytes.toByteArray();
    }

    /** Fills this object from bytes that toByteArray wrote. */
    public void fromByteArray(final byte[] bytes) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            readExternal(in);
        }
    }

    /** Writes a string that may be null. */
    protected static void writeString(final ObjectOutput out, final String value) throws IOException {
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    }

    /** Reads a string that writeString wrote. */
    protected static String readString(final ObjectInput in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    /** Writes an object that may be null. */
    protected static void writeObject(final ObjectOutput out, final Object value) throws IOException {
        out.writeObject(value);
    }

    /** Reads an object that writeObject wrote. */
    protected static Object readObject(final ObjectInput in) throws IOException, ClassNotFoundException {
        return in.readObject();
    }
}
