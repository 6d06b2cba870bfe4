/*
 * Axiom data source for a RegisterIntegrationAgentReturn. The ADBDataSource superclass keeps the
 * bean and the element name, and writing is passed back to the owner's own serialize.
 */
package com.telviro.integrationagent.soap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

final class RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$1 extends ADBDataSource {
	RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$1(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn owner,
			ADBBean bean, QName name, OMFactory factory) {
		super(bean, name);
		this.owner = owner;
		this.factory = factory;
	}

	public void serialize(MTOMAwareXMLStreamWriter writer) throws XMLStreamException {
		// Passes the element name stored by the superclass constructor, the factory given at
		// construction and the caller's writer.
		owner.serialize(this.parentQName, this.factory,
				writer);
	}
	
	private final OMFactory factory;
	/**
	 * Kept as the concrete type, apart from the ADBBean given to super, so serialize can call its
	 * three-argument serialize method.
	 */
	final RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn owner;
}
