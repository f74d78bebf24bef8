/*
 * CXF outbound interceptor set for the protocol phase whose handleMessage leaves every message
 * unchanged; the private helper returns the first object of the message contents list, or null
 * when the list is missing or empty.
 */
package ru.obretec.bsb.rest.error;

import org.apache.cxf.interceptor.AbstractOutDatabindingInterceptor;
import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageContentsList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalResponseWrapper extends AbstractOutDatabindingInterceptor {
    private static final Logger log = LoggerFactory.getLogger(GlobalResponseWrapper.class);
    public GlobalResponseWrapper() {
        super("protocol");
    }

    @Override
    public void handleMessage(Message message) {
    }

    private Object getResponseObject(Message message) {
        MessageContentsList objects = MessageContentsList.getContentsList(message);
        if (objects != null && objects.size() > 0)
            return objects.get(0);
        return null;
    }
}
