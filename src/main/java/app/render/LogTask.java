/*
 * Sends one log event once a LazyValue has resolved. On success it builds the stored
 * LogMessageBuilder and serializes it to bytes. It then loads the resolved LogClient's channel
 * with that payload, zero flags and the stored event code before calling prepare and log. The call
 * returns true whenever the value succeeded and false otherwise.
 */
package app.render;

import android.os.RemoteException;
import android.util.Log;

import app.ads.di.LogClient;
import app.ads.di.LogMessage;
import app.ads.di.LogMessageBuilder;
import app.tasks.ChangeListener;
import tasks.LazyValue;

public final class LogTask implements ChangeListener
{
    public LogTask(LogMessageBuilder builder, int i)
    {
	kind = 1;
	source = builder;
	eventCode = i;
    }

    public final int eventCode;
    public final Object source;
    public final int kind;

    @Override
    public String toString()
    {
	switch (kind) {
        case 0:
	    switch (eventCode) {
		case 0:
		    return "IsBool";
		case 1:
		    return "IsDateTime";
		case 2:
		    return "IsError";
		case 3:
		    return "IsNull";
		case 4:
		    return "IsNumeric";
		case 5:
		    return "IsString";
		case 6:
		    return "IsUnknown";
	    }
	    return "";
	}
	return super.toString();
    }


    @Override
    public Object call(LazyValue node) {
	Object returnObj;
	// On failure getResult is never read and nothing is sent.
	if (node.isSuccessful()) {
	    int i = eventCode;
	    LogMessageBuilder builder = (LogMessageBuilder) source;
	    LogClient client = (LogClient) node.getResult();
	    byte[] payload = ((LogMessage) builder.build()).toByteArray();

	    // A disabled client skips sending, but the result is still true.
	    if (client.enabled) {
        try {
            client.channel.setPayload(payload);
            client.channel.setFlags(0);
            client.channel.setEventCode(i);
            client.channel.prepare();
            client.channel.log();
        } catch (RemoteException remoteException) {
            Log.d("GASS", "Clearcut log failed", remoteException);
        }
	    }
	    returnObj = true;
	} else {
	    returnObj = false;
	}

	return returnObj;
    }
}
