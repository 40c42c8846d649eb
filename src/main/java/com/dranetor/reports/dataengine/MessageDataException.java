/*
 * Data-engine exception built from a resources factory and a message ID, both passed unchanged to
 * the base class.
 */
package com.dranetor.reports.dataengine;

import com.dranetor.reports.common.CrystalResourcesFactory;

public class MessageDataException extends DataEngineException {
	public MessageDataException (CrystalResourcesFactory resources, String messageID) {
		super(resources, messageID);
	}
}
