/*
 * Controller for two shared endpoints. The session check compares the session's last operation
 * time with the SESSION_TIMEOUT property, in minutes, and writes a text verdict. The logout clears
 * the user and time attributes, invalidates the session and returns the login path as the view.
 */
package com.ecom.core.action;

import com.ecom.core.CoreConst;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * <p>
 * 公共请求
 * </p>
 */
@Controller
public class SystemAction extends CoreAction {


    @Value("${SESSION_TIMEOUT}")
    public Integer SESSION_TIMEOUT;


    @RequestMapping(CoreConst.CHECK_SESSION_REQUEST)
    public void checkSession2(HttpSession session, HttpServletResponse rs) {
        try {

            String v = "true";

            // 判断是否超过了session最大的时间
            Long n = (Long) session.getAttribute(CoreConst.LAST_OP_TIME);
            // With no recorded time the reply is just "true". Otherwise it starts with true when
            // the idle time exceeds the timeout, else false, followed by the elapsed milliseconds
            // and the timeout: 20 minutes idle with a 15-minute timeout gives "true1200000 15".
            if (n != null) {
                // 距最后一次操作的时间
                long time = System.currentTimeMillis() - n;
                if (time > SESSION_TIMEOUT * 60 * 1000) {
                    v += time + " " + SESSION_TIMEOUT;
                } else v = "false" + time + " " + SESSION_TIMEOUT;
            }

            // Any error before this write, such as a null SESSION_TIMEOUT, is swallowed by the
            // empty catch, and the client gets an empty body.
            write(v, rs);

        } catch (Exception e) {
        }
    }


    /**
     * 销毁当前会话
     *
     * @param session
     * @return
     */
    @RequestMapping(CoreConst.LOGOUT_REQUEST)
    public String logout2(HttpSession session) {

        if (session != null) {
            session.removeAttribute(CoreConst.SESSION_KEY_USER);
            session.removeAttribute(CoreConst.LAST_OP_TIME);
            session.invalidate();
        }

        return CoreConst.INDEX_REQUEST;
    }


}
