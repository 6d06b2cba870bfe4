/*
 * Lets an OM element postpone writing an APXMLServiceList. It keeps the list and the factory, and
 * when serialize is called it forwards to the list's own serialize method, using the name that
 * ADBDataSource stores as parentQName.
 */
package com.telviro.integrationagent.soap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

/**
 * Data source that serializes the owning APXMLServiceList on demand.
 */
final class ExchangeAPXMLWebServiceStub$APXMLServiceList$1 extends ADBDataSource {

	final ExchangeAPXMLWebServiceStub$APXMLServiceList outerList;

	private final OMFactory factory;

	ExchangeAPXMLWebServiceStub$APXMLServiceList$1(
			ExchangeAPXMLWebServiceStub$APXMLServiceList serviceList, ADBBean bean,
			QName name, OMFactory factory) {
		super(bean, name);

		outerList = serviceList;
		this.factory = factory;
	}

	public void serialize(MTOMAwareXMLStreamWriter xmlWriter)
			throws XMLStreamException {
		// Uses the name given to the constructor, which ADBDataSource holds as parentQName, so the
		// element keeps that name.
		outerList.serialize(parentQName, factory, xmlWriter);
	}
}
