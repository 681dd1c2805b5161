/*
 * Posts a bare message code to the handler of the current summary or detail activity instance,
 * carrying the code in the message's what field.
 */
package com.norbevan.seastorm.util;

import android.os.Message;

import com.norbevan.seastorm.ui.activities.DetailActivity;
import com.norbevan.seastorm.ui.activities.SummaryActivity;

class MessageSender {

    static void sendSummaryMessage(int messageType) {
        for(int i=0; i<1; i++) { //one time so we can use break
            // With no current instance the message is dropped silently, so callers get no sign of
            // whether it was delivered.
            if(SummaryActivity.currentInstance != null) {
                Message completeMessage = new Message();
                completeMessage.what = messageType;
                SummaryActivity.currentInstance.messageHandler.sendMessage(completeMessage);
                break;
            }
        }
    }
    
    /**
     * Same delivery rule as above, for the detail activity's handler.
     */
    static void sendDetailMessage(int messageType) {
        for(int i=0; i<1; i++) { //one time so we can use break
            if(DetailActivity.currentInstance != null) {
                Message completeMessage = new Message();
                completeMessage.what = messageType;
                DetailActivity.currentInstance.messageHandler.sendMessage(completeMessage);
                break;
            }
        }
    }
}
