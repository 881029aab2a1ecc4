/*
 * Stand-in for the SMS verification SDK's callback (see SMSSDK in this folder).
 */
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
