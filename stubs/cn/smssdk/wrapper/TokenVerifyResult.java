// Stand-in for the Mob SMSSDK (not served): result of the one-tap number check, which the
// stand-in never performs.
package cn.smssdk.wrapper;

public class TokenVerifyResult {
}
