/*
 * Drives the service calls that no screen uses through AppTestCase.call against the backend, in
 * one ordered test. A call made before login comes first, then registration and login, then each
 * service in turn. The explicit type arguments on call set the reply model that each listener
 * receives. BackendServer is read directly to get the SMS code the backend recorded.
 */
package cn.briroza.yuejian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.briroza.yuejian.logic.AccountInfoManager;
import cn.briroza.yuejian.logic.MessageManager;
import cn.briroza.yuejian.logic.api.MeetService;
import cn.briroza.yuejian.logic.api.SysParamService;
import cn.briroza.yuejian.logic.api.ValidCodeService;
import cn.briroza.yuejian.logic.bean.meet.Meet;
import cn.briroza.yuejian.logic.bean.meet.MeetList;
import cn.briroza.yuejian.logic.bean.sysparam.SysParamCategoryList;
import cn.briroza.yuejian.logic.model.StringBase;
import cn.briroza.yuejian.logic.model.ValidBase;

import backend.BackendServer;

import org.junit.Test;

/** The service calls no screen uses, against the backend replacement. */
public class ServiceCallsTest extends AppTestCase {

    @Test
    public void unusedServiceCallsWork() {
        // not logged in: the request cannot be built, and the caller still hears back
        assertNull(AppTestCase.<ValidBase>call(l -> AccountInfoManager.getInstance().updatePwd("123456", "abcdef", l)).getStatus());
        // registerUser returns the new account's mobile number, and the login below uses 123456 as
        // its password, as the final updatePwd does.
        String mobile = registerUser();
        login(mobile, "123456");

        Meet meet = new Meet();
        meet.setTemplateName("默认");
        meet.setCategoryId(1);
        meet.setCategoryName("吃饭");
        meet.setTwoCategoryId(11);
        meet.setTwoCategoryName("火锅");
        meet.setMeetObject("不限");
        meet.setPlace("协商");
        meet.setPayMode("AA制");
        meet.setMeetTime("协商");
        meet.setContent("删掉的约见");
        assertEquals("success", AppTestCase.<ValidBase>call(l -> MeetService.getInstance().save(meet, l)).getStatus());
        // The first entry on page 1 of the list is taken as the meet that was just saved.
        long mine = AppTestCase.<MeetList>call(l -> MeetService.getInstance().list(1, l)).getList().get(0).getMeetId();
        // Deleting meet id 1 is expected to be refused, while deleting the user's own meet returns
        // data true and removes it from the list.
        assertEquals("error", AppTestCase.<ValidBase>call(l -> MeetService.getInstance().delete(1, l)).getStatus());
        ValidBase deleted = call(l -> MeetService.getInstance().delete(mine, l));
        assertTrue(deleted.getData());
        assertTrue(AppTestCase.<MeetList>call(l -> MeetService.getInstance().list(1, l)).getList().stream().noneMatch(m -> m.getMeetId() == mine));

        // Asking for a code makes the backend record it; lastSmsCode reads it back so valid can be
        // tried with the right code and with a wrong one.
        AppTestCase.<ValidBase>call(l -> ValidCodeService.getInstance().get(mobile, l));
        String code = BackendServer.lastSmsCode(mobile);
        assertTrue(AppTestCase.<ValidBase>call(l -> ValidCodeService.getInstance().valid(mobile, code, l)).getData());
        assertFalse(AppTestCase.<ValidBase>call(l -> ValidCodeService.getInstance().valid(mobile, "000000x", l)).getData());

        SysParamCategoryList params = call(l -> SysParamService.getInstance().listAll(l));
        assertFalse(params.getData().isEmpty());
        assertFalse(params.getData().get(0).getParams().isEmpty());

        // The IM token comes back as the data string, with an im- prefix.
        StringBase imToken = call(l -> MessageManager.getInstance().getToken(l));
        assertTrue(imToken.getData().startsWith("im-"));

        // A wrong old password is refused with the backend's message before the real change
        // succeeds.
        ValidBase wrongOld = call(l -> AccountInfoManager.getInstance().updatePwd("nope", "abcdef", l));
        assertEquals("原密码错误", wrongOld.getMessage());
        assertTrue(AppTestCase.<ValidBase>call(l -> AccountInfoManager.getInstance().updatePwd("123456", "abcdef", l)).getData());
    }
}
