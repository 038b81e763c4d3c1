/*
 * Turns a parsed UI repository XML document into a populated UIRepositoryImpl. parse reads the
 * root element's sections in a fixed order: drilldowns, datatips, filters, transformers,
 * controllers, views, then layout. Each section is read the same way: take a section element under
 * the root, loop over its child elements of one tag, build a metadata object from each and add it
 * to the shared repository. Known attributes go to typed setters, and populateAttributes copies
 * every other attribute as a generic name/value pair. View controller references are checked only
 * after controllers and views are both loaded, and any structural problem ends parsing with
 * MalformedRepositoryException.
 */
package com.ibm.sa.sqm.dseng.repository.ui;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.sqm.dseng.repository.MalformedRepositoryException;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.AbstractAttributable;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Aggregator;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.DataTip;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Drilldown;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Filter;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Hint;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.PropertyHint;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Tip;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Transformer;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.View;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.ViewController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Specific builder for UI data repository metadata.
 * 
 *
 */
public class RepositoryBuilder extends AbstractRepositoryBuilder {

	private static final String TAG_LAYOUT = "layout";

	private static final String TAG_VIEWS = "views";

	private static final String TAG_VIEW = "view";

	private static final String TAG_VIEW_CONTROLLERS = "controllers";

	private static final String TAG_VIEW_CONTROLLER = "controller";

	private static final String TAG_DATA_TRANSFORMERS = "data-transformers";
	private static final String TAG_DATA_TRANSFORMER = "transformer";

	private static final String TAG_FILTERS = "filters";
	private static final String TAG_FILTER = "filter";

	private static final String TAG_DATA_AGGREGATORS = "aggregators";
	private static final String TAG_DATA_AGGREGATOR = "aggregator";

	private static final String TAG_HINTS = "hints";

	private static final String TAG_DATA_TIPS = "datatips";
	private static final String TAG_DATA_TIP = "datatip";
	private static final String TAG_TIP = "tip";

	private static final String TAG_DRILLDOWNS = "drilldowns";
	private static final String TAG_DRILLDOWN = "drilldown";

	private static final String TAG_PROPERTY_HINT = "propertyhint";

	private static final String ATTRIB_NAME = "name";

	private static final String ATTRIB_ID = "id";

	private static final String ATTRIB_PROPERTY = "property";

	private static final String ATTRIB_TYPE = "type";

	private static final String ATTRIB_VALUE = "value";

	private static final String ATTRIB_CONTROLLER = "controller";

	private static final String ATTRIB_DEPENDSON = "dependsOn";

	private static final CTLogger log = LoggingManager.getLogger( RepositoryBuilder.class );

	public RepositoryBuilder() {

	}

	/**
	 * Parses the given W3C DOM document and creates an {@link IUIRepository}.
	 * 
	 * @param doc
	 * @return
	 */
	public IUIRepository parse( org.w3c.dom.Document doc ) throws MalformedRepositoryException {

		// A new repository is created on every call, so the builder keeps no state between
		// documents and one instance can parse several of them.
		UIRepositoryImpl repository = new UIRepositoryImpl();

		parseDrilldowns( doc, repository );
		
		parseDataTips( doc, repository );

		parseFilters( doc, repository );

		parseTransformerDefinitions( doc, repository );

		// Controllers must be in the repository before validateViewDefinitions looks them up; if
		// views were validated first, every view that names a controller would be rejected.
		parseViewControllerDefinitions( doc, repository );

		parseViewDefinitions( doc, repository );

		// This checks only the views stored from the views section, because layout views are
		// parsed after it and go straight into the Layout.
		validateViewDefinitions( repository );

		parseLayout( doc, repository );

		return repository;
	}

	private void parseViewDefinitions( Document doc, UIRepositoryImpl repository ) throws MalformedRepositoryException {

		Element viewsNode = getImmediateChild( doc.getDocumentElement(), TAG_VIEWS );

		List<Element> viewNodes = getImmediateChildren( viewsNode, TAG_VIEW );

		for ( Iterator<Element> it = viewNodes.iterator(); it.hasNext(); ) {

			Element viewEl = it.next();

			// UIRepositoryImpl keys views by name, so a later view with the same name replaces the
			// earlier one in the map.
			View viewDef = parseView( viewEl );

			repository.addViewDefinition( viewDef );
		}

	}

	private View parseView( Element viewElement ) throws MalformedRepositoryException {
		String name = getAttributeValue( viewElement, ATTRIB_NAME );
		// Only type is mandatory here; name and controller use the plain getter and may be absent.
		String type = getMandatoryAttributeValue( viewElement, ATTRIB_TYPE );
		String controller = getAttributeValue( viewElement, ATTRIB_CONTROLLER );

		View view = new View();
		view.setName( name );
		view.setType( type );
		view.setController( controller );

		// The three attributes already stored through setters are excluded, so only extra
		// attributes end up as generic ones; for example, view name="v" type="chart" color="red"
		// sets only color generically.
		populateAttributes( view, viewElement, new String[] { ATTRIB_CONTROLLER, ATTRIB_NAME, ATTRIB_TYPE } );

		List<Element> childViews = getImmediateChildren( viewElement, TAG_VIEW );

		// The recursion follows nesting to any depth, and each child is parsed with the same rules
		// as a top-level view.
		for ( Element childViewElement : childViews ) {

			view.addChild( parseView( childViewElement ) );
		}

		List<Element> hints = getImmediateChildren( viewElement, TAG_HINTS );

		// A view may have several hints elements; the hints from each are added in document order.
		for ( Element hintsElement : hints ) {
			
			view.addHints( parseHints( hintsElement ) );
			
		}

		return view;
	}

	private ViewController parseViewController( Element contollerElement ) throws MalformedRepositoryException {

		String id = getMandatoryAttributeValue( contollerElement, ATTRIB_ID );
		String type = getMandatoryAttributeValue( contollerElement, ATTRIB_TYPE );
		// dependsOn is optional, and because it is not in the exclusion list below it is stored
		// both as the dependency and as a generic attribute.
		String dependsOn = getAttributeValue( contollerElement, ATTRIB_DEPENDSON );

		ViewController controller = new ViewController();
		controller.setId( id );
		controller.setType( type );
		controller.setDependency( dependsOn );

		this.populateAttributes( controller, contollerElement, new String[] { ATTRIB_ID, ATTRIB_TYPE } );

		return controller;
	}

	private Transformer parseTransformer( Element transformerElement ) throws MalformedRepositoryException {

		String id = getMandatoryAttributeValue( transformerElement, ATTRIB_ID );

		Transformer transformer = new Transformer();

		transformer.setId( id );

		Element aggregatorsElement = getImmediateChild( transformerElement, TAG_DATA_AGGREGATORS );

		// The aggregators section is optional; without it the transformer is returned with only
		// its id set.
		if ( aggregatorsElement != null ) {

			List<Element> aggregatorElements = getImmediateChildren( aggregatorsElement, TAG_DATA_AGGREGATOR );

			for ( Element aggregatorElement : aggregatorElements ) {

				String type = getMandatoryAttributeValue( aggregatorElement, ATTRIB_TYPE );

				Aggregator aggregator = new Aggregator();

				aggregator.setType( type );

				// type is excluded because setType already holds it; every other aggregator
				// attribute is copied generically.
				this.populateAttributes( aggregator, aggregatorElement, new String[] { ATTRIB_TYPE } );

				transformer.addAggregator( aggregator );
			}
		}

		return transformer;
	}

	private Filter parseFilter( Element filterElement ) throws MalformedRepositoryException {

		String id = getMandatoryAttributeValue( filterElement, ATTRIB_ID );

		Filter filter = new Filter();

		filter.setId( id );

		this.populateAttributes( filter, filterElement, new String[] { ATTRIB_ID } );

		return filter;
	}

	private void parseLayout( Document doc, UIRepositoryImpl repository ) throws MalformedRepositoryException {
		Element layoutNode = getImmediateChild( doc.getDocumentElement(), TAG_LAYOUT );

		List<Element> viewNodes = getImmediateChildren( layoutNode, TAG_VIEW );

		for ( Iterator<Element> it = viewNodes.iterator(); it.hasNext(); ) {

			Element viewEl = it.next();

			View view = parseView( viewEl );

			// Layout views are added to the repository's own Layout object, which getLayout
			// returns directly, not a copy.
			repository.getLayout().addView( view );

		}

	}

	/**
	 * Copies each DOM attribute of el onto obj with setAttribute, except names listed in
	 * exceptions. For example, filter id="f1" col="x" with exceptions {"id"} results in one call,
	 * setAttribute("col", "x").
	 */
	private void populateAttributes( AbstractAttributable obj, Element el, String[] exceptions ) {

		NamedNodeMap attributes = el.getAttributes();

		for ( int i = 0; i < attributes.getLength(); i++ ) {

			Node node = attributes.item( i );

			String nodeName = node.getNodeName();

			boolean skipNode = false;

			for ( int j = 0; j < exceptions.length; j++ ) {

				// Names are matched with String.equals, so the comparison is exact and
				// case-sensitive.
				if ( nodeName.equals( exceptions[ j ] ) ) {
					skipNode = true;
					break;
				}
			}

			if ( skipNode == false ) {
				obj.setAttribute( nodeName, node.getNodeValue() );
			}

		}
	}

	private List<Hint> parseHints( Element hintsElement ) throws MalformedRepositoryException {

		List<Hint> allHints = new ArrayList<Hint>();

		List<Element> hintNodes = getImmediateChildren( hintsElement, TAG_PROPERTY_HINT );

		for ( Element hintElement : hintNodes ) {

			PropertyHint hint = new PropertyHint();

			String propName = getAttributeValue( hintElement, ATTRIB_PROPERTY );
			String hintName = getAttributeValue( hintElement, ATTRIB_NAME );
			String hintValue = getAttributeValue( hintElement, ATTRIB_VALUE );

			// All three attributes are required; the first propertyhint missing any of them aborts
			// the whole parse, and hints collected so far are discarded.
			if ( propName == null || hintName == null || hintValue == null ) {

				throw new MalformedRepositoryException( "PropertyHint must specify property, name, and value" );
			}

			hint.setPropertyName( propName );
			hint.setName( hintName );
			hint.setValue( hintValue );

			allHints.add( hint );
		}

		return allHints;
	}

	private void parseTransformerDefinitions( Document doc, UIRepositoryImpl repository )
			throws MalformedRepositoryException {
		Element tranformersNode = getImmediateChild( doc.getDocumentElement(), TAG_DATA_TRANSFORMERS );

		List<Element> transformerNodes = getImmediateChildren( tranformersNode, TAG_DATA_TRANSFORMER );

		for ( Iterator<Element> it = transformerNodes.iterator(); it.hasNext(); ) {

			Element transformerEl = it.next();

			Transformer transformer = parseTransformer( transformerEl );

			repository.addTransformer( transformer );

		}

	}

	private void parseFilters( Document doc, UIRepositoryImpl repository ) throws MalformedRepositoryException {

		Element filtersNode = getImmediateChild( doc.getDocumentElement(), TAG_FILTERS );

		List<Element> filterNodes = getImmediateChildren( filtersNode, TAG_FILTER );

		for ( Iterator<Element> it = filterNodes.iterator(); it.hasNext(); ) {

			Element filterEl = it.next();

			Filter filter = parseFilter( filterEl );

			repository.addFilter( filter );
		}
	}

	private void parseDrilldowns( Document doc, UIRepositoryImpl repository ) throws MalformedRepositoryException {

		Element datatipsNode = getImmediateChild( doc.getDocumentElement(), TAG_DRILLDOWNS );

		List<Element> drilldownNodes = getImmediateChildren( datatipsNode, TAG_DRILLDOWN );

		for ( Iterator<Element> it = drilldownNodes.iterator(); it.hasNext(); ) {

			Element drilldownEl = it.next();

			Drilldown drilldown = parseDrilldown( drilldownEl );

			repository.addDrilldown( drilldown );
		}
	}

	private Drilldown parseDrilldown( Element drilldownElement ) throws MalformedRepositoryException {

		String id = getMandatoryAttributeValue( drilldownElement, ATTRIB_ID );
		String type = getMandatoryAttributeValue( drilldownElement, ATTRIB_TYPE );

		Drilldown drilldown = new Drilldown();

		drilldown.setId( id );
		drilldown.setType( type );

		this.populateAttributes( drilldown, drilldownElement, new String[] { ATTRIB_ID, ATTRIB_TYPE } );

		return drilldown;

	}
	
	private void parseDataTips( Document doc, UIRepositoryImpl repository ) throws MalformedRepositoryException {

		Element datatipsNode = getImmediateChild( doc.getDocumentElement(), TAG_DATA_TIPS );

		List<Element> datatipNodes = getImmediateChildren( datatipsNode, TAG_DATA_TIP );

		for ( Iterator<Element> it = datatipNodes.iterator(); it.hasNext(); ) {

			Element dataTipEl = it.next();

			DataTip tip = parseDataTip( dataTipEl );

			repository.addDataTip( tip );
		}
	}

	private DataTip parseDataTip( Element dataTipElement ) throws MalformedRepositoryException {
		String id = getMandatoryAttributeValue( dataTipElement, ATTRIB_ID );

		DataTip dataTip = new DataTip();

		dataTip.setId( id );

		this.populateAttributes( dataTip, dataTipElement, new String[] { ATTRIB_ID } );

		List<Element> tipElements = getImmediateChildren( dataTipElement, TAG_TIP );

		for ( Element tipElement : tipElements ) {

			Tip tip = new Tip();

			// Generic attributes are copied before the mandatory property check, but if that check
			// throws, the partly filled Tip is never added.
			this.populateAttributes( tip, tipElement, new String[] { ATTRIB_PROPERTY } );

			String property = getMandatoryAttributeValue( tipElement, ATTRIB_PROPERTY );

			tip.setProperty( property );

			dataTip.addTip( tip );
		}

		return dataTip;
	}

	private void parseViewControllerDefinitions( Document doc, UIRepositoryImpl repository )
			throws MalformedRepositoryException {
		Element controllersNode = getImmediateChild( doc.getDocumentElement(), TAG_VIEW_CONTROLLERS );

		// Unlike the other sections, a missing controllers element is rejected outright, so every
		// valid document must contain one, even if it is empty.
		if ( controllersNode == null ) {

			throw new MalformedRepositoryException( "Mandatory " + TAG_VIEW_CONTROLLERS
					+ " element missing" );
		}

		List<Element> controllerNodes = getImmediateChildren( controllersNode, TAG_VIEW_CONTROLLER );

		for ( Iterator<Element> it = controllerNodes.iterator(); it.hasNext(); ) {

			Element controllerEl = it.next();

			ViewController controller = parseViewController( controllerEl );

			repository.addController( controller );

		}

	}

	private void validateViewDefinitions( UIRepositoryImpl repository ) throws MalformedRepositoryException {

		Collection<View> viewDefs = repository.getViewDefinitions();

		for ( Iterator<View> it = viewDefs.iterator(); it.hasNext(); ) {

			View view = it.next();

			validateViewDefinition( view, repository );
		}

	}

	/**
	 * Validates the specified view, ensuring all reference entities are defined within the specified
	 * repository.
	 * 
	 * @param view
	 * @throws MalformedRepositoryException
	 *             If the specified view contains any invalid references.
	 */
	private void validateViewDefinition( View view, UIRepositoryImpl repository ) throws MalformedRepositoryException {

		String viewController = view.getController();

		// A view with no controller passes; a named controller must already be registered under
		// that exact id.
		if ( viewController != null && repository.getViewController( viewController ) == null ) {

			throw new MalformedRepositoryException( "View references undefined controller " + viewController );
		}

		// Nested views are checked the same way, to any depth.
		for ( View child : view.getChildren() ) {

			validateViewDefinition( child, repository );
		}
	}

	public static void main( String[] args ) {

		// Command-line entry point that loads one repository file and prints the result, mainly as
		// a manual check of a definition file.
		if ( args.length < 1 ) {
			System.out.println( "Usage: java RepositoryBuilder <repository-path>" );
			return;
		}

		try {

			File repFile = new File( args[ 0 ] );

			if ( !repFile.exists() ) {
				System.out.println( "Repository definition not found" );
				return;
			}

			if ( !repFile.canRead() ) {
				System.out.println( "Cannot open repository for reading" );
				return;
			}

			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();

			// do not resolve external entities or DTDs
			docBuilderFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			docBuilderFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			docBuilderFactory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
			// Entity references are kept as reference nodes in the DOM rather than replaced by
			// their content.
			docBuilderFactory.setExpandEntityReferences( false );

			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			org.w3c.dom.Document repDoc = docBuilder.parse( repFile );

			IUIRepository rep = new RepositoryBuilder().parse( repDoc );

			System.out.println( "Load repository:\n" + rep );

		}
		catch ( Exception e ) {
			// Every failure, including MalformedRepositoryException, is printed here, so main
			// returns normally instead of propagating the error.
			e.printStackTrace();
		}

	}
}
