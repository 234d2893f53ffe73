// Stand-in for the UMeng push SDK: called once the device is registered.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
