/*
 * Holds a named, ordered list of arbitrary objects plus a renderer name, and serializes itself
 * through the AbstractExternalizable string and object helpers. Objects are appended with
 * addObject or addObjects and read through getObjects, which returns the live list rather than a
 * copy. ObjectUtil builds a second data set from one of these, with each object converted into a
 * ValueObject.
 */
package com.ibm.sa.sqm.dseng.service.transfer;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DataSet extends AbstractExternalizable {
    private static final CTLogger LOG = LoggingManager.getLogger(DataSet.class);

    private static final long serialVersionUID = 1L;
    
    private String name;
    private List objects;
    private String rendererName;
    
    public DataSet(){
    	this(null);
    }
    
    public DataSet(String name){
        this.name = name;
        
        objects = new ArrayList();
    }


	public String getName() {
		return name;
	}

	
	public void setRenderer(String rendererName){
		this.rendererName = rendererName;
	}
	
    public void addObject(Object obj){
    	objects.add(obj);
    }
    
    public void addObjects(Collection objCollection){
    	objects.addAll(objCollection);
    }
    
	public List getObjects() {
		return objects;
	}

    /**
     * Clears first so a reused instance holds only what was read; fields must be read in the exact
     * order writeExternal wrote them: name, renderer name, count, then each object.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    	objects.clear();
    	
    	name = readString(in);
    	rendererName = readString(in);
    	
        int size = in.readInt();
        
        for (int i = 0; i < size; i++) {
            Object tmp = readObject(in);
            objects.add(tmp);
        }
    }
    
    public void writeExternal(ObjectOutput out) throws IOException {
        writeString(out, name);
        writeString(out, rendererName);

    	out.writeInt(objects.size());
        for (Iterator it = objects.iterator(); it.hasNext();) {
            Object tmp = it.next();
            writeObject(out, tmp);
        }
        
        
    }
}
