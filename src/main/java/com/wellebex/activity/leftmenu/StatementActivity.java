/*
 * Returns the disclaimer as HTML markup from loadStatement; StatementBaseActivity decides how it
 * is shown.
 */
package com.wellebex.activity.leftmenu;

/**
 * 免责声明
 */
public class StatementActivity extends StatementBaseActivity {

    @Override
    public String loadStatement() {
        return "<h3>免责声明</h3>"
                + "<p>本应用提供的医院信息、挂号、报告查询及健康资讯仅供参考，不能代替医生的面诊和诊断。</p>"
                + "<p>就诊时间、号源和费用以医院现场公布为准。因网络、设备等原因造成的信息延误或错误，本应用不承担责任。</p>"
                + "<p>请妥善保管您的账号和密码，因个人原因泄露造成的损失由用户自行承担。</p>";
    }
}
