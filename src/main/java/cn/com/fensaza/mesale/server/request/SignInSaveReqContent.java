/*
 * Wraps the SigninEntity submitted by a sign-in save request; the getter returns the stored
 * reference, which is null until setSignIn is called.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.entity.table.SigninEntity;
import cn.com.fensaza.mesale.server.base.Content;

public class SignInSaveReqContent implements Content {

	private static final long serialVersionUID = 8059122727899786597L;
	
	private SigninEntity signIn;

	public SigninEntity getSignIn() {
		return signIn;
	}

	public void setSignIn(SigninEntity signIn) {
		this.signIn = signIn;
	}
	

}
