/*
 * Stand-in for the phone's SMS network, not part of the phone book: a sent text message is
 * delivered to standard output as "SMS to <address>: <text>".
 */
package com.velrerix.stubs.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

public class SmsConnection implements MessageConnection {

	public Message newMessage(String type) {
		return new SmsTextMessage();
	}

	public Message newMessage(String type, String address) {
		Message message = newMessage(type);
		message.setAddress(address);
		return message;
	}

	public void send(Message message) throws IOException {
		System.out.println("SMS to " + message.getAddress() + ": " + ((SmsTextMessage) message).getPayloadText());
	}

	public int numberOfSegments(Message message) {
		return 1;
	}

	public Message receive() throws IOException {
		throw new IOException("this stand-in only sends");
	}

	public void setMessageListener(MessageListener listener) throws IOException {
		throw new IOException("this stand-in only sends");
	}

	public void close() {
	}
}
