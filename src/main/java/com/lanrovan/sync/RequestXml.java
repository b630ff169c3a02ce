/*
 * Builds the XML request strings sent to the sync server. Each builder first calls appendHeader,
 * which opens a root wac element carrying SDK version, platform, app version and mc. It then adds
 * one wac-command whose request attribute selects the operation, and closes the root with </wac>.
 * The append* methods write into a caller-supplied StringBuffer and return the sum of what the
 * data classes report, while the build* methods create their own buffer and return its text.
 * Registration fields, feedback text and the account name pass through escapeXml, which is built
 * on replaceAll.
 */
package com.lanrovan.sync;

import android.util.Log;

import com.lanrovan.AppConfig;
import com.lanrovan.AppFrame;
import com.lanrovan.UserInfo;
import com.lanrovan.data.Income;
import com.lanrovan.data.Loan;
import com.lanrovan.data.NewsType;
import com.lanrovan.data.Outgo;
import com.lanrovan.data.Payback;
import com.lanrovan.data.ScheduleIncome;
import com.lanrovan.data.ScheduleOutgo;
import com.lanrovan.data.TradeTarget;
import com.lanrovan.data.TransferItem;
import com.lanrovan.data.UseStatistics;

public abstract class RequestXml {
    
    /**
     * 拼接指定时间段内的支出、收入和转账数据
     */
    public static long appendSyncData(long year, long month, StringBuffer request) {
        // Appends a complete request=1 document for one year and month: Outgo, Income and
        // TransferItem rows are written in that order, and the return value is the sum of what
        // those three calls return. A null buffer appends nothing and yields 0.
        long dataSize = 0;
        if (request != null) {
            appendHeader(request);
            //<wac-command>标签
            request.append("<wac-command request=\"1\" basemodifytime=\"");
            // basemodifytime here comes from the per-month getModifyTime with false, unlike the
            // other request=1 builders, which call getBaseModifyTime(false).
            request.append(
                    UserInfo.getModifyTime(
                            year, month, false));
            request.append("\">");
            //<wac-data>标签
            dataSize += Outgo.appendMonthXml(year, month, request);
            dataSize += Income.appendMonthXml(year, month, request);
            dataSize += TransferItem.appendTransferXml(year, month, request);
            request.append("</wac-command>");
            request.append("</wac>");
        }
        return dataSize;
    }

    /**
     * 拼接周期收支、借贷和还款数据
     */
    public static long appendAllData(StringBuffer request) {
        // Uses the same envelope as appendSyncData but is not tied to a month: schedule income,
        // schedule outgo, loans and unsynced paybacks are appended in that order. The method
        // returns the summed counts, or 0 with nothing appended when request is null.
        long dataSize = 0;
        if (request != null) {
            appendHeader(request);
            //<wac-command>标签
            request.append("<wac-command request=\"1\" basemodifytime=\"");
            request.append(UserInfo.getInstance().getBaseModifyTime(false));
            request.append("\">");
            //<wac-data>标签
            dataSize += ScheduleIncome.appendXml(request);
            dataSize += ScheduleOutgo.appendXml(request);
            dataSize += Loan.appendXml(request);
            dataSize += Payback.appendUnsyncedXml(request);
            request.append("</wac-command>");
            request.append("</wac>");
        }
        return dataSize;
    }

	/**
	 * Wraps only unsynced trade targets in a request=1 command, and withoutUuid is passed
	 * unchanged to TradeTarget.appendUnsyncedXml. A null request gives 0.
	 */
	public static long appendTradeTargetData(StringBuffer request, boolean withoutUuid) {
		long dataSize = 0;
        if (request != null) {
            appendHeader(request);
            //<wac-command>标签
            request.append("<wac-command request=\"1\" basemodifytime=\"");
            request.append(UserInfo.getInstance().getBaseModifyTime(false));
            request.append("\">");
            //<wac-data>标签
            dataSize += TradeTarget.appendUnsyncedXml(request,withoutUuid);
            request.append("</wac-command>");
            request.append("</wac>");
        }
        return dataSize;
	}

    /**
     * 只拼了一个空的请求
     */
    public static String buildEmptySyncRequest() {
        // Produces a request=1 command that has basemodifytime from getBaseModifyTime(false) and
        // no data between its tags.
        StringBuffer request = new StringBuffer();
        appendHeader(request);
        
        //<wac-command>标签
        request.append("<wac-command request=\"1\" basemodifytime=\"");
        request.append(UserInfo.getInstance().getBaseModifyTime(false));
        request.append("\">");
        request.append("</wac-command>");
        request.append("</wac>");
        return request.toString();
    }
    
    /**
     * The request=0 command is self-closing and carries only the count attribute, with no
     * basemodifytime; for count 5 its attributes read request="0" count="5".
     */
    public static String buildCountRequest(int count) {
        StringBuffer request = new StringBuffer();
        appendHeader(request);
        
        //<wac-command>标签
        request.append("<wac-command request=\"0\" count=\"");
        request.append(count);
        request.append("\"/>");
        request.append("</wac>");
        return request.toString();
    }
    
    /**
     * request=2 asks for one month's records with a fixed window of startline 0 and maxrecord
     * 99999. lastmodifytime comes from getModifyTime(year, month, true), while the upload in
     * appendSyncData passes false.
     */
    public static String buildPullRequest(long year, long month) {
        StringBuffer request = new StringBuffer();
        appendHeader(request);
        
        //<wac-command>标签
        request.append("<wac-command request=\"2\" startline=\"0\" maxrecord=\"99999\">");
        request.append("<wac-data year=\"")
            .append(year)
            .append("\" month=\"").append(month)
            .append("\" lastmodifytime=\"")
            .append(UserInfo.getModifyTime(year, month, true) )
            .append("\"/>");
        request.append("</wac-command>");
        request.append("</wac>");
        return request.toString();
    }

    /**
     * 依据body部分构建POST过去的request部分
     * @param body
     */
    public static String buildRequestWithBody(String body) {
        // body is inserted verbatim between the command tags, so it must already be well-formed,
        // escaped XML; the envelope uses getBaseModifyTime(false).
        StringBuffer request = new StringBuffer();
        appendHeader(request);
        
        //<wac-command>标签
        request.append("<wac-command request=\"1\" basemodifytime=\"");
        request.append(UserInfo.getInstance().getBaseModifyTime(false));
        request.append("\">");
        //<wac-data>标签
        request.append(body);
        request.append("</wac-command>");
        request.append("</wac>");

        return request.toString();
    }

    /**
     * All three fields go through escapeXml, so a password a<b is sent as a&lt;b. A null argument
     * stays null, and StringBuffer.append then writes the text null.
     */
    public static String buildRegisterRequest(String username, String password, String email) {
        // <wac version="3.2"><wac-command request="9"><wac-account>账号</wac-account>
        // <wac-pwd>密码</wac-pwd> <wac-email>邮箱</wac-email></wac-command></wac>
        StringBuffer request = new StringBuffer(256);
        appendHeader(request);
        
        //<wac-command>标签
        request.append("<wac-command request=\"9\">");
        request.append("<wac-account>");
        request.append(escapeXml(username));
        request.append("</wac-account>");
        request.append("<wac-pwd>");
        request.append(escapeXml(password));
        request.append("</wac-pwd>");
        request.append("<wac-email>");
        request.append(escapeXml(email));
        request.append("</wac-email>");
        request.append("</wac-command>");
        request.append("</wac>");
        return request.toString();
    }
    
    /**
     * request=4 reports platform and app version. Resolution here is the literal 4, while
     * feedback, settings and news send 1.
     */
    public static String buildVersionCheckRequest() {
        //<wac-command request="4"><wac-system>Android</wac-system><wac-version>3.0.0</wac-version><wac-resolution>4</wac-resolution></wac-command>
        StringBuffer request = new StringBuffer(100);
        appendHeader(request);
        
        //<wac-command>标签
        request.append("<wac-command request=\"4\">");
        request.append("<wac-system>")
            .append(AppFrame.platform)
            .append("</wac-system>");
        request.append("<wac-version>")
            .append(UserInfo.getInstance().getAppVersion())
            .append("</wac-version>");
        request.append("<wac-resolution>").append("4").append("</wac-resolution>");
        request.append("</wac-command>");
        request.append("</wac>");
        return request.toString();
    }
    
    /**
     * The opening command tag is left open after request="3" and a space, so query must supply any
     * further attributes, the closing > and any child elements. query is appended without
     * escaping.
     */
    public static String buildStatisticsRequest(String query) {
        StringBuffer request = new StringBuffer();
        appendHeader(request);
        
        //<wac-command>标签
        //<wac-command request="3">
        request.append("<wac-command request=\"3\" ");
        request.append(query);
        request.append("</wac-command>");
        request.append("</wac>");
        return request.toString();
    }
    
    /**
     * 请求报文头，独立成方法，避免代码重复
     * @param request 
     */
    private static void appendHeader(StringBuffer request) {
        // Opens the root element whose closing </wac> every builder appends. The version,
        // platform, appVer and mc values are inserted unescaped, and a null buffer is ignored.
        if(request != null) {
            request.append("<wac version=\"" + AppFrame.sdkVersion + "\" platform=\"" + AppFrame.platform + "\" appVer=\"");
            request.append(UserInfo.getInstance().getAppVersion());
            request.append("\" mc=\"");
            request.append(AppConfig.getInstance().getMc());
            request.append("\">");
        }
    }

    /**
     * request=5 has no body. It and buildSettingsRequest are the only builders that pass true to
     * getBaseModifyTime.
     */
    public static String buildScheduleRequest() {
        // <wac-command request="5" basemodifytime="0"></wac-command>
        StringBuffer request = new StringBuffer(100);
        appendHeader(request);
        
        //<wac-command>标签
        request.append("<wac-command request=\"5\" basemodifytime=\"");
        request.append(UserInfo.getInstance().getBaseModifyTime(true));
        request.append("\">");
        request.append("</wac-command>");
        request.append("</wac>");
        return request.toString();
    }

    /**
     * request=7 sends system, version, resolution 1 and the escaped feedback text. The closing
     * tags for feedback, command and root are written together in one final append.
     */
    public static String buildFeedbackRequest(String content) {
        // <wac version="3.0"><wac-command request="7"
        // basemodifytime="0"><wac-system>android</wac-system><wac-version>3.0</wac-version><wac-resolution>1</wac-resolution><wac-feedback>content</wac-feedback
        // ></wac-command></wac>
        StringBuffer request = new StringBuffer(256);
        appendHeader(request);
        
        //<wac-command>标签
        request.append("<wac-command request=\"7\" basemodifytime=\"");
        request.append(UserInfo.getInstance().getBaseModifyTime(false));
        request.append("\">");
        request.append("<wac-system>")
            .append(AppFrame.platform)
            .append("</wac-system>");
        request.append("<wac-version>")
            .append(UserInfo.getInstance().getAppVersion())
            .append("</wac-version>");
        request.append("<wac-resolution>");
        request.append("1");
        request.append("</wac-resolution>");
        request.append("<wac-feedback>");
        request.append(escapeXml(content));
        request.append("</wac-feedback ></wac-command></wac>");
        return request.toString();
    }

    /**
     * Sends the same elements as buildFeedbackRequest minus the feedback element, but stamps
     * basemodifytime from getBaseModifyTime(true).
     */
    public static String buildSettingsRequest() {
        // <wac-command request="8"
        // basemodifytime="0"><wac-system>Android</wac-system><wac-version>3.0.0</wac-version><wac-resolution>1</wac-resolution></wac-command>
        StringBuffer request = new StringBuffer(100);
        appendHeader(request);

        request.append("<wac-command request=\"8\" basemodifytime=\"");
        request.append(UserInfo.getInstance().getBaseModifyTime(true));
        request.append("\">");
        request.append("<wac-system>")
            .append(AppFrame.platform)
            .append("</wac-system>");
        request.append("<wac-version>")
            .append(UserInfo.getInstance().getAppVersion())
            .append("</wac-version>");
        request.append("<wac-resolution>");
        request.append("1");
        request.append("</wac-resolution>");
        request.append("</wac-command></wac>");
        return request.toString();
    }
    
    /**
     * 币种偏好请求
     * <wac><wac-command request="10"><wac-prefer key="moneyType">日元</wac-prefer></wac-command></wac>
     * @param currencyType 币种
     */
    public static String buildPreferenceRequest(String currencyType) {
        // request=10 sends a single prefer element with the single-quoted key moneyType, and
        // currencyType is inserted as given.
        StringBuffer request = new StringBuffer(100);
        appendHeader(request);
        
        //<wac-command>标签
        request.append("<wac-command request=\"10\">");
        request.append("<wac-prefer key='moneyType'>").append(currencyType).append("</wac-prefer>");
        request.append("</wac-command>");
        request.append("</wac>");
        return request.toString();
    }
    
    /**
     * request=6 stamps the separate news base modify time rather than getBaseModifyTime.
     * NewsType.appendUuids fills the newstype element between its opening tag and the closing tags
     * appended after it.
     */
    public static String buildNewsRequest() {
        // <wac version="3.0"><wac-command request="6"
        // basemodifytime="0"><wac-system>android</wac-system><wac-version>3.0</wac-version><wac-resolution>1</wac-resolution><wac-newstype>1111-1111-1111-1111,2222-2222-2222-2222,
        // ...</wac-newstype></wac-command></wac>
        StringBuffer request = new StringBuffer(256);
        appendHeader(request);
        request.append("<wac-command request=\"6\" basemodifytime=\"")
            .append(UserInfo.getInstance().getNewsBaseModifyTime())
            .append("\"><wac-system>")
            .append(AppFrame.platform)
            .append("</wac-system><wac-version>")
            .append(UserInfo.getInstance().getAppVersion())
            .append("</wac-version><wac-resolution>1</wac-resolution>")
            .append("<wac-newstype>");
        NewsType.appendUuids(request);
        request.append("</wac-newstype></wac-command></wac>");

        return request.toString();
    }
    
    /** 请参照w3c标准进行XML特殊字符转义 */
    private static String escapeXml(String content) {
        // Q: 对 xml 的一般字符如何处理？A: 不需要处理，直接写入即可
        String[] s1 = new String[] { "&", "<", ">", "\"", "'" };// 包含xml五个特殊的字符
        // Entities are applied in array order with & first, since replacing it later would turn
        // the & inside &lt; into &amp;lt;. For example, Tom & "Jo" becomes Tom &amp;
        // &quot;Jo&quot;. Null content is returned as null.
        String[] s2 = new String[] { "&amp;", "&lt;", "&gt;", "&quot;", "&apos;" };// 对应的每个字符的替换为
        if (content != null) {
            for (int i = 0; i < s1.length; i++) {
                content = replaceAll(content, s1[i], s2[i]);
            }

        }
        return content;
    }
    
    /**
     * Scans left to right: the text before each match of o is appended followed by n, and scanning
     * resumes after the match, so inserted text is never rescanned. For example, a<b<c with <
     * replaced by &lt; gives a&lt;b&lt;c. A null argument makes it return null.
     */
    private static String replaceAll(String content, String o, String n) {
        if (content != null & o != null && n != null) {
            StringBuffer sb = new StringBuffer();
            int k = 0;
            while ((k = content.indexOf(o)) != -1) {
                sb.append(content.substring(0, k) + n);
                content = content.substring(k + o.length());
            }
            sb.append(content);
            return sb.toString();
        }
        return null;
    }
   
    /**
     * 注册提交IMEI和UUID码，格式：
     * <wac><wac-command request="11"><wac-resolution>4</wac-resolution><wac-imei>imei码</wac-imei><wac-usermark>uuid</wac-usermark></wac-command></wac>
     */
    public static String buildImeiRequest() {
        // request=11 always sends resolution 4. The imei and usermark elements are each omitted
        // when getDeviceId or AppFrame.deviceUuid is null, so the command can carry only the
        // resolution.
        StringBuffer request = new StringBuffer(100);
        appendHeader(request);
        //<wac-command>标签
        request.append("<wac-command request=\"11\">");
        request.append("<wac-resolution>");
        request.append(4);
        request.append("</wac-resolution>");
        //有的设备可能上不来IMEI码
        String imeiStr = UserInfo.getInstance().getDeviceId();
        if(imeiStr != null) {
            request.append("<wac-imei>")
            .append(imeiStr)
            .append("</wac-imei>");
        }
        if(AppFrame.deviceUuid != null) {
            request.append("<wac-usermark>")
            .append(AppFrame.deviceUuid)
            .append("</wac-usermark>");
        }
        request.append("</wac-command>");
        request.append("</wac>");
        return request.toString();
    }
    
    /**
     * 不同使用量统计
     * 格式：<wac-command request="12" usermark="重要1"><wac-stat type="2"><wac-key pk="1" ah="true" ts="1341303219280">出行</wac-key></wac-stat><wac-stat type="3"><wac-key pk="1" rs="5">95公里</wac-key></wac-stat></wac-command>
     * @return 没有统计记录时返回null
     */
    public static String buildUsageReportRequest() {
        // The request=12 document is always built but is returned only when UseStatistics reports
        // at least one record; otherwise the method returns null.
        String request = null;
        StringBuffer xml = new StringBuffer(100);
        appendHeader(xml);
        //<wac-command>标签
        xml.append("<wac-command request=\"12\" ");
        // usermark and useraccount are added only when present. The account name is escaped and
        // the device UUID is not.
        if(AppFrame.deviceUuid != null) {
            xml.append("usermark=\"")
            .append(AppFrame.deviceUuid)
            .append("\" ");
        }
        UserInfo userInfo = UserInfo.getInstance();
        String accountStr = userInfo.getUsername();
        if(accountStr != null && accountStr.length() > 0) {
            xml.append("useraccount=\"")
            .append(escapeXml(accountStr))
            .append("\" ");
        }
        xml.append(">");
        int recordCount = UseStatistics.appendStatisticsXml(xml);
        xml.append("</wac-command>");
        xml.append("</wac>");
        
        // A returned report is also written to the log at error level.
        if(recordCount > 0) {
            Log.e("使用量统计", "request=" + xml.toString());
            request = xml.toString();
        }
        return request;
    }
}
