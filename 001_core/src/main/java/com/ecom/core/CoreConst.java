/*
 * Static settings shared across the application: session and request attribute keys, request paths
 * used by the controllers, database status codes, paging and upload limits, and resource and URL
 * lists. The non-final fields are mutable static state, so any assignment changes the value for
 * every reader in the JVM.
 */
package com.ecom.core;

public class CoreConst {

    public static String FRAMEWORK_VERSION = "v5";
    public static String APP_VERSION = "1.0";
    public static String SYSTEM_THEME = "blue";
    /**
     * Default page size, used by CoreAction.generatePageInfo when the request has no rows
     * parameter.
     */
    public static Integer PAGE_NUMS = 15;


    /**
     * SystemAction.logout2 removes the user under this key before it invalidates the session.
     */
    public final static String SESSION_KEY_USER = "_SESSION_USER";
    public final static String SESSION_KEY_RESOURCE = "_SESSION_KEY_RESOURCE";
    public final static String SESSION_KEY_GROUP = "_SESSION_KEY_GROUP";

    public static boolean isCheckSessionRequest = true;
    /**
     * The path that SystemAction maps for the session check.
     */
    public final static String CHECK_SESSION_REQUEST = "/login/check-session";
    public final static String LOGOUT_REQUEST = "/public/logout";
    /**
     * SystemAction.logout2 returns this path as its view name.
     */
    public final static String INDEX_REQUEST = "/public/login";
    /**
     * Session attribute holding the last operation time as a Long of epoch milliseconds, which
     * SystemAction.checkSession2 compares with its timeout in minutes.
     */
    public final static String LAST_OP_TIME = "_LAST_OP_TIME";
    public final static String ERROR_EXCEPTTION = "_EXCEPTION";

    // 数据库 status 0:激活 1:失效 9:删除
    public final static Integer STATUS_ACTIVE = 0; //激活
    public final static Integer STATUS_DISABLED = 1; //失效
    public final static Integer STATUS_DELETE = 9; //删除


    // 树最多层数
    public static Integer TREE_LEVEL = 3;

    /**
     * Session attribute under which CoreAction.getMessage looks for the Locale it passes to the
     * message source.
     */
    public static final String WW_TRANS_I18N_LOCALE = "_WW_TRANS_I18N_LOCALE";

    /**
     * Read once, at class load, from the JVM's file.encoding property.
     */
    public static final String SYSTEM_ENCODING = System.getProperty("file.encoding");


    public static final String REQUEST_START_TIME = "_REQUEST_START_TIME";

    public static final String REQUEST_ACTION_NAME = "_REQUEST_ACTION_NAME";

    public static final String REQUEST_METHOD_NAME = "_REQUEST_METHOD_NAME";

    // aop传递的参数
    public static final String REQUEST_AOP_OBJECT = "_REQUEST_AOP_OBJECT";

    public static boolean isDebug = false;

    public static final int ZIP_BUFFER = 2048;

    public static String OPERATION_SUCCESS = "操作成功";
    public static String OPERATION_FAILD = "操作失败";

    public static String SYSTEM_TITLE = "";

    public static String SYSTEM_DEFAULT_PASSWORD = "password";


    public static String SYSTEM_ANIMATE = "slide";

    public static String[] notFilterRes = {".js", ".css", ".png", ".jpg", ".gif", ".jnlp", ".jar", ".wav", "exe"};

    public static String[] notFilterUrl = {"/index", "/public", "/login", "/rpc"};

    public static String REALPATH; //项目路径

    public static String BEAN_VALID_RESULT_PIX = "\"";

    // 附加属性的名称
    public static String EXTRA_PROPERTIES_NAME = null;

    // 附加属性地址
    public static String EXTRA_PROPERTIES_PATH = null;

    public static int VISIT_LIMITING_TIMES = 10;
    /**
     * 1000 * 60 is 60000 milliseconds, one minute.
     */
    public static int VISIT_LIMITING_PERIOD = 1000 * 60;

    //是否对密码进行加解密
    public static Boolean isDecodeAppPassword = false;

    // 最大上传大小
    public static Integer MAX_UPLOAD_SIZE  = 1024000;

}
