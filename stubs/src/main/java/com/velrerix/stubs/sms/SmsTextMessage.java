/*
 * Stand-in for the phone's SMS network, not part of the phone book: the text message it sends.
 */
package com.velrerix.stubs.sms;

import java.util.Date;

import javax.wireless.messaging.TextMessage;

public class SmsTextMessage implements TextMessage {

	private String address;

	private String text;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Date getTimestamp() {
		return null;
	}

	public String getPayloadText() {
		return text;
	}

	public void setPayloadText(String text) {
		this.text = text;
	}
}
