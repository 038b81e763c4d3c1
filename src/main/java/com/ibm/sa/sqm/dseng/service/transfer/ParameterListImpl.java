/*
 * Keeps parameters in a HashMap keyed by name, rejecting a second parameter whose name is already
 * present, and answers value lookups by name. It serializes as a count followed by each parameter.
 * readExternal rebuilds the map through addParameter, so duplicate names in the stream fail the
 * read.
 */
package com.ibm.sa.sqm.dseng.service.transfer;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.AbstractExternalizable;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IParameter;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IParameterList;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParameterListImpl extends AbstractExternalizable implements IParameterList {

    private static final long serialVersionUID = 1L;
    private static final CTLogger LOG = LoggingManager.getLogger(ParameterListImpl.class);

    private Map<String,Object> params = new HashMap<String,Object>();
    
    public ParameterListImpl() {
        params = new HashMap<String,Object>();
    }
    
    /**
     * Returns the live map, so entries put through it bypass the duplicate check in addParameter.
     */
    public Map<String,Object> getMap() {
        return params;
    }

    public int getSize() {
        return params.keySet().size();
    }

    /**
     * A new list on each call, in HashMap order rather than insertion order.
     */
    public List getParameters() {
        return new ArrayList<Object>(params.values());
    }
    
    public void addParameter(ParameterImpl param) throws DuplicateParameterException {
        String key = param.getName();
        if (params.containsKey(key)) {
            throw new DuplicateParameterException(key);
        }
        params.put(key, param);
    }

    /**
     * An absent name and a parameter whose value is null both give null.
     */
    public Object getParameterValue(String parameterName) {
        if (params.containsKey(parameterName)) {
            IParameter param = (IParameter)params.get(parameterName);
            return param.getValue();
        } else {
            return null;
        }
    }
    
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        params.clear();
        
        int paramCount = in.readInt();
        
        for (int i = 0; i < paramCount; i++) {
            try {
                Object tmp = readObject(in);
                // Each object read is cast to ParameterImpl; a duplicate name is logged and
                // rethrown as an IOException carrying that name.
                addParameter((ParameterImpl)tmp);
            } catch (DuplicateParameterException e) {
                LOG.error(e);
                throw new IOException(e.getMessage());
            }
        }
    }
    
    public void writeExternal(ObjectOutput out) throws IOException {
        Collection params = this.params.values();
    	out.writeInt(params.size());
        for (Iterator it = params.iterator(); it.hasNext();) {
            Object tmp = it.next();
            writeObject(out, tmp);
        }
    }
}
