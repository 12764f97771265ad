/*
 * Runs the request path end to end. Login credentials are written to preferences,
 * HttpUtils.getRequest builds an SYS_0003 request, and DXIService.execute sends it and parses the
 * reply into a Response carrying SystemLoginRespContent. The tests cover a right password, a wrong
 * one and no gateway at all.
 */
package cn.com.fensaza.mesale.task;

import android.content.Context;

import org.junit.Test;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.RequestEmptyContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.SystemLoginRespContent;
import cn.com.fensaza.mesale.util.MD5Util;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode.ProcessCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A request made by HttpUtils.getRequest goes through DXIService.execute to the gateway and comes back parsed. */
public class DXIServiceTest extends GatewayTestCase {

    private Response login(String userName, String password, String url) {
        Context ctx = app();
        // Credentials go through preferences because getRequest takes only the context and an
        // empty content. The password is stored as lowercase MD5 hex, as the login screen stores
        // it.
        SharedPrefsUtil.putString(ctx, "loginname", userName);
        SharedPrefsUtil.putString(ctx, "password", MD5Util.MD5(password).toLowerCase());
        return DXIService.execute(ctx, url,
                HttpUtils.getRequest(ctx, HttpUtils.TRANSCODE_LOGIN, new RequestEmptyContent()),
                SystemLoginRespContent.class);
    }

    @Test
    public void loginWithTheRightPasswordAnswersTheUser() {
        Response response = login("demoadmin", "123456", RestClient.URL);

        assertEquals(ProcessCode.PROCESS_SUCCESS.getCode(), response.getStatus());
        SystemLoginRespContent content = (SystemLoginRespContent) response.getContent();
        // A success status only means the call went through; the login outcome itself is in
        // loginCode.
        assertEquals(ProcessCode.LOGIN_SUCCESS.getCode(), content.getLoginCode());
        assertEquals("demoadmin", content.getUser().getUserName());
        assertNotNull(content.getSessionId());
        // The user name reached the gateway, which shows getRequest took it from preferences.
        assertEquals("demoadmin", gateway.lastRequest("SYS_0003").get("userName").getAsString());
    }

    @Test
    public void aWrongPasswordAnswersTheCodeOfItsMessage() {
        Response response = login("demoadmin", "654321", RestClient.URL);

        // A wrong password comes back as a status whose getType is a string resource id, not as an
        // exception.
        assertEquals(R.string.password_incorrect, ProcessCode.getType(response.getStatus()));
        assertEquals("密码不正确", app().getString(ProcessCode.getType(response.getStatus())));
    }

    @Test
    public void noGatewayListeningIsANetworkFailure() {
        // No gateway listens at this address, and execute reports that as the NETWORK_FAIL status
        // rather than throwing or returning null.
        Response response = login("demoadmin", "123456", "http://127.0.0.1:9/gateway/service/mobile.act");

        assertEquals(ProcessCode.NETWORK_FAIL.getCode(), response.getStatus());
    }
}
