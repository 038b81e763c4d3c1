/*
 * Collects the parameters a search accepts, together with the class name and instance of a search
 * handler. Parameters are added one by one into a parameter list, and only that list is written to
 * and read back from the externalized form.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata;

import com.caldazo.util.AbstractExternalizable;
import com.ibm.sa.sqm.dseng.service.spi.search.ISearchHandler;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IParameterList;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.ISearchMetadata;
import com.ibm.sa.sqm.dseng.service.transfer.DuplicateParameterException;
import com.ibm.sa.sqm.dseng.service.transfer.ParameterImpl;
import com.ibm.sa.sqm.dseng.service.transfer.ParameterListImpl;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SearchMetadataImpl extends AbstractExternalizable implements
		ISearchMetadata {

    private static final long serialVersionUID = 1L;

    private ParameterListImpl params = new ParameterListImpl();

    private String searchHandlerClass;

    private ISearchHandler searchHandler;


    public void setSearchHandlerClass(String classname) {
	this.searchHandlerClass = classname;
    }


    public String getSearchHandlerClass() {
	return searchHandlerClass;
    }


    public ISearchHandler getSearchHandler() {
	return searchHandler;
    }


    public void setSearchHandler(ISearchHandler searchHandler) {
	this.searchHandler = searchHandler;
    }


    public IParameterList getSearchParameters() {
	return this.params;
    }


    /**
     * Delegates to the parameter list and passes on any DuplicateParameterException it throws.
     */
    public void addSearchParameter(ParameterImpl param)
	    throws DuplicateParameterException {
	this.params.addParameter(param);
    }


    public String toString() {
	// With zero parameters a fixed message is returned; otherwise a header is followed by one line
	// per parameter, each produced by that parameter's own toString.
	if (params.getSize() == 0) {
	    return "No parameters defined";
	} else {
	    StringBuffer buff = new StringBuffer("Search Parameters:\n");
	    for (Object param : this.params.getParameters()) {
		buff.append(param + "\n");
	    }
	    return buff.toString();
	}
    }


    public void readExternal(ObjectInput in) throws IOException,
	    ClassNotFoundException {
	// Replaces the list built at construction with the one from the stream.
	this.params = (ParameterListImpl) readObject(in);
    }


    public void writeExternal(ObjectOutput out) throws IOException {
	writeObject(out, this.params);
    }

}
