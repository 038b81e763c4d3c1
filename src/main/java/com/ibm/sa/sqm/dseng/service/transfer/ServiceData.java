package com.ibm.sa.sqm.dseng.service.transfer;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The ServiceData object is a service response for a search data request.<br>
 * It contains a list of DataSet objects as well as global start and end
 * properties.
 */
public class ServiceData extends ServiceResponse {

	private static final CTLogger LOG = LoggingManager.getLogger(ServiceData.class);

	private static final long serialVersionUID = 1L;

	private String name;
	
	/**
	 * Created once in the constructor and never replaced; readExternal refills this same list.
	 */
	private final List<DataSet> dataSets;
	
	private Map<String, Object> start;
	
	private Map<String, Object> end;
	
	private String aggregationUnit;
	
	private int aggregationLength;

	/**
	 * Constructor
	 */
	public ServiceData() {
		this(null);
	}

	/**
	 * Constructor to initialize empty dataset to specific name.
	 * 
	 * @param name
	 */
	public ServiceData(String name) {
		this.name = name;
		
		dataSets = new ArrayList<DataSet>();
	}

	/**
	 * Add a new DataSet.
	 * 
	 * @param ds
	 *            the data set
	 * @throws Exception
	 */
	public void addDataSet(DataSet ds, IRepository repository)
			throws Exception {
		// Stores the result of converting ds with this response's name and the repository, not ds
		// itself. If the conversion throws, nothing is added.
		dataSets.add(ObjectUtil.toValueObjectDataSet(name, ds, repository));
	}

	/**
	 * Get the list of DataSets representing the response.
	 * 
	 * @return the data sets
	 */
	public List<DataSet> getDataSets() {
		// Returns the live list; changes made through it change this response.
		return dataSets;
	}

	/**
	 * Initialize the time data properties of the objet.
	 */
	public void setTimeData(Map<String, Object> start, Map<String, Object> end, String aggregationUnit, int aggregationLength) {
		setStart(start);
		setEnd(end);
		setAggregationUnit(aggregationUnit);
		setAggregationLength(aggregationLength);
	}

	/**
	 * @return the start
	 */
	public Map<String, Object> getStart() {
		return start;
	}

	/**
	 * @param start the start to set
	 */
	public void setStart(Map<String, Object> start) {
		this.start = start;
	}

	/**
	 * @return the end
	 */
	public Map<String, Object> getEnd() {
		return end;
	}

	/**
	 * @param end the end to set
	 */
	public void setEnd(Map<String, Object> end) {
		this.end = end;
	}

	/**
	 * @return the aggregationUnit
	 */
	public String getAggregationUnit() {
		return aggregationUnit;
	}

	/**
	 * @param aggregationUnit the aggregationUnit to set
	 */
	public void setAggregationUnit(String aggregationUnit) {
		this.aggregationUnit = aggregationUnit;
	}

	public int getAggregationLength() {
		return aggregationLength;
	}

	public void setAggregationLength(int aggregationLength) {
		this.aggregationLength = aggregationLength;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Cleared first so a reused instance keeps no earlier data sets. The order must mirror
		// writeExternal: parent data, name, start, end, aggregation unit, aggregation length,
		// count, data sets.
		dataSets.clear();
		super.readExternal(in);
		
		name = readString(in);
		// writeExternal sends an empty map in place of a null start or end.
		start = (Map<String, Object>) readObject(in);
		end = (Map<String, Object>) readObject(in);
		aggregationUnit = readString(in);
		aggregationLength = in.readInt();
		
		// Each of the size entries is cast to DataSet, so any other object in the stream ends the
		// read with ClassCastException.
		int size = in.readInt();
		if (LOG.isDebug4On()) {
			LOG.debug4("Service data: read: " + name);
			LOG.debug4("ServiceData : read size:" + size);
		}
		for (int i = 0; i < size; ++i) {
			Object tmp = readObject(in);			
			dataSets.add((DataSet) tmp);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		writeString(out, name);

		// The null check works on a local copy, so the field itself stays null after writing.
		Map<String, Object> start = this.start;
		if (start == null) {
			start = new HashMap<String, Object>();
		}
		writeObject(out, start);
		
		Map<String, Object> end = this.end;
		if (end == null) {
			end = new HashMap<String, Object>();
		}
		writeObject(out, end);

		writeString(out, aggregationUnit);

		out.writeInt(aggregationLength);
		
		// The count goes ahead of the data sets so readExternal knows how many to read.
		out.writeInt(dataSets.size());
		Iterator<DataSet> it = dataSets.iterator();
		while (it.hasNext()) {
			Object tmp = it.next();
			writeObject(out, tmp);
		}
		
	}
}
