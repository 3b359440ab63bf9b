/*
 * Stand-in for the phone's SMS network, not part of the phone book: MicroEmulator loads it with
 * "--impl com.velrerix.stubs.sms.SmsNetwork" and opens every sms:// connection through it.
 */
package com.velrerix.stubs.sms;

import java.io.IOException;
import java.util.Map;

import javax.microedition.io.Connection;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsNetwork extends ConnectorAdapter implements ImplementationInitialization {

	public void registerImplementation(Map parameters) {
		ImplFactory.registerGCF("sms", this);
	}

	public void notifyMIDletStart() {
	}

	public void notifyMIDletDestroyed() {
	}

	public Connection open(String name, int mode, boolean timeouts) throws IOException {
		return new SmsConnection();
	}
}
