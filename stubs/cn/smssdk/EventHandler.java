// Stand-in for the Mob SMSSDK (not served): receives SMSSDK results (event, result, data).
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
