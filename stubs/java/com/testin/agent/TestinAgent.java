// Stands in for the crash-report SDK's TestinAgent: nothing is reported.
package com.testin.agent;

public class TestinAgent {
	public static void setUserInfo(String userInfo) {
	}
}
