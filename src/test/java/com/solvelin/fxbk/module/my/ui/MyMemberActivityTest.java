/*
 * Covers the team screen reached from the main screen's My tab: its team, ally, hero-list and
 * family tabs, applying to lead a war team, and the family lord's audits and team list. Replies
 * are set with host.reply(path, code, message, data). setUp gives defaults for the team list, the
 * families, a plain member role and a refused leader check (code 1), and tests override them
 * before the action that needs the new answer. Requests are checked through host.last and
 * host.count, and screen text through host.describe, AppHost.texts and byText. openMyMember logs
 * in and walks to the screen the way a user would.
 */
package com.solvelin.fxbk.module.my.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.ui.PermissionsCheckActivity;
import com.solvelin.fxbk.module.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.solvelin.fxbk.AppHost.assertParams;
import static com.solvelin.fxbk.AppHost.byText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My team, hero list and family; apply to lead a war team; the family lord's war teams. */
@RunWith(RobolectricTestRunner.class)
public class MyMemberActivityTest {

    /**
     * Each test's own folder, used as the host root.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private AppHost host;

    /**
     * TeamNum, CommunityNum, FriendsNum and AllyNum feed the tab labels checked in the first test;
     * two members are listed.
     */
    private static final String TEAM = "{\"TeamNum\":\"5\",\"CommunityNum\":\"7\",\"FriendsNum\":\"2\",\"AllyNum\":\"3\",\"IsShow\":\"0\","
            + "\"MyTeamList\":[{\"NickName\":\"Ann\",\"Phone\":\"13800000001\",\"RegisterTime\":\"2020-01-01\",\"Num\":\"1\"},"
            + "{\"NickName\":\"Bob\",\"Phone\":\"13800000002\",\"RegisterTime\":\"2020-02-02\",\"Num\":\"2\"}]}";
    /**
     * TipsName is the text shown in the join confirmation, and the KingdomId values are what
     * AddKingdom sends.
     */
    private static final String KINGDOMS = "{\"IsExistKingdom\":\"0\",\"TitleFirstName\":\"九州家族\",\"TipsName\":\"加入后不可更改\","
            + "\"MyKingInfoList\":[{\"MyKingdomName\":\"青龙国\",\"KingdomId\":\"K1\"},{\"MyKingdomName\":\"白虎国\",\"KingdomId\":\"K2\"}]}";

    @Before
    public void setUp() throws Exception {
        host = new AppHost(data.getRoot());
        host.reply("MyTeam/GetTeamListById", 0, "", TEAM);
        host.reply("MyTeam/GetKingDomById", 0, "", KINGDOMS);
        // A role with no leader, lord or war-team membership.
        host.reply("WarTeam/GetWarTeamRoleInfo", 0, "", "{\"IsWarTeamLeader\":0,\"IsKingOfDom\":0,\"BelongWarTeamId\":0}");
        // Code 1: the leader check is refused unless a test says otherwise.
        host.reply("WarTeam/CheckUpWarTeamLeader", 1, "", "");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void teamSortAllyHeroesAndJoinKingdom() throws Exception {
        openMyMember();
        String texts = host.describe();
        // Labels are built from the counts: TeamNum 5 gives 我的团队(5), CommunityNum 7 gives 英雄榜(7),
        // and FriendsNum 2 and AllyNum 3 give 好友2 and 盟友3.
        assertTrue(texts, texts.contains("我的团队(5)") && texts.contains("英雄榜(7)") && texts.contains("好友2")
                && texts.contains("盟友3") && texts.contains("Ann") && texts.contains("13800000001"));
        // The first list request is page 1 of the team (userType 1), sorted by rule 1.
        assertParams(host.last("MyTeam/GetTeamListById"), "pageIndex", "1", "userType", "1", "sortRule", "1");

        host.clickShown(R.id.tv_letao_my_member_menu_sort, 0.5);
        PopupWindow pop = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The sort pop offers three choices; picking 佣金排名 reloads with sortRule 2 and makes it the
        // menu label.
        assertEquals(3, AppHost.texts(pop.getContentView()).size());
        host.tap(byText(pop.getContentView(), "佣金排名"), 0.5);
        host.run(1);
        assertParams(host.last("MyTeam/GetTeamListById"), "sortRule", "2", "userType", "1");
        assertEquals("佣金排名", host.text(R.id.tv_letao_my_member_menu_sort));

        host.clickShown(R.id.tv_letao_my_member_menu_ally, 0.5);
        // Switching to the ally list sets userType 2 and resets the sort to rule 1 and its label
        // to 注册时间.
        assertParams(host.last("MyTeam/GetTeamListById"), "userType", "2", "sortRule", "1");
        assertEquals("注册时间", host.text(R.id.tv_letao_my_member_menu_sort));

        // calling a member goes through the phone permission screen, which dials
        host.tap(byText(host.root(), "13800000001"), 0.5);
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(call.getWindow().getDecorView()).contains("确定拨打电话：13800000001"));
        // Granted before the call is confirmed.
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        call.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        // peekNextStartedActivity reads the started intent without removing it. The permission
        // screen is started with from_type 1, and after run(1) the team screen is on top again.
        Intent permission = shadowOf(host.app).peekNextStartedActivity();
        assertEquals(PermissionsCheckActivity.class.getName(), permission.getComponent().getClassName());
        assertEquals(1, permission.getIntExtra("from_type", 0));
        host.run(1);
        assertEquals(MyMemberActivity.class, host.current().getClass());

        host.clickShown(R.id.tv_letao_my_member_group, 0.5);
        // The group tab sends sortRule 3 with IsAllCommission 1, and its menu item switches that
        // to 0.
        assertParams(host.last("MyTeam/GetTeamListById"), "sortRule", "3", "IsAllCommission", "1");
        host.clickShown(R.id.tv_letao_my_group_menu_ygnsr, 0.5);
        assertParams(host.last("MyTeam/GetTeamListById"), "sortRule", "3", "IsAllCommission", "0");

        host.reply("AddKingdom/AddKingdom", 1, "您已加入其他家族", "");
        host.clickShown(R.id.tv_letao_my_family, 0.5);
        texts = host.describe();
        assertTrue(texts, texts.contains("九州家族") && texts.contains("青龙国") && texts.contains("白虎国"));
        // Counted so the join can be shown to reload the family list only on success.
        int kingdomLoads = host.count("MyTeam/GetKingDomById");
        // The join button is found through the row holding the kingdom's name, so it is 白虎国's own
        // button.
        ViewGroup row = (ViewGroup) byText(host.root(), "白虎国").getParent();
        host.tap(row.findViewById(R.id.tv_listitem_kingdom_join), 0.5);
        Dialog confirm = ShadowDialog.getLatestDialog();
        List<String> dialogTexts = AppHost.texts(confirm.getWindow().getDecorView());
        assertTrue(dialogTexts.toString(), dialogTexts.contains("加入后不可更改") && dialogTexts.contains("确定加入"));
        // No join request is sent until the confirmation is accepted.
        assertEquals(0, host.count("AddKingdom/AddKingdom"));
        host.tap(byText(confirm.getWindow().getDecorView(), "确定加入"), 0.5);
        assertEquals("您已加入其他家族", ShadowToast.getTextOfLatestToast());
        // A refused join (code 1) shows the server message and does not reload.
        assertEquals(kingdomLoads, host.count("MyTeam/GetKingDomById"));
        host.reply("AddKingdom/AddKingdom", 0, "加入成功", "");
        host.tap(row.findViewById(R.id.tv_listitem_kingdom_join), 0.5);
        host.tap(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定加入"), 0.5);
        // The successful join sends the row's KingdomId, K2, and reloads the families once.
        assertParams(host.last("AddKingdom/AddKingdom"), "kingdomId", "K2");
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertEquals(kingdomLoads + 1, host.count("MyTeam/GetKingDomById"));
    }

    @Test
    public void applyFromFamilyTabToResult() throws Exception {
        // Code 0 with a ProtocolUrl means the leader check passes; its Description is used later
        // in the apply dialog.
        host.reply("WarTeam/CheckUpWarTeamLeader", 0, "", "{\"ProtocolUrl\":\"http://docs.example/team.html\",\"Description\":\"填写战队名称后提交\"}");
        host.reply("WarTeam/SubmitUpWarTeamLeader", 0, "", "{\"Message\":\"申请已提交\",\"MessageDescription\":\"等待领主审核\"}");
        openMyMember();
        host.clickShown(R.id.tv_letao_my_family, 0.5);
        assertEquals("成为队长", host.text(R.id.titlebarCommon_tv_btnRight));
        // Opening the family tab runs the check with type 1, which brings up the free-offer
        // dialog; accepting the offer checks again with type 0 and opens the agreement.
        assertParams(host.last("WarTeam/CheckUpWarTeamLeader"), "type", "1");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(AppHost.texts(offer.getWindow().getDecorView()).contains("恭喜您,免费获得了成立战队的资格"));
        host.tap(byText(offer.getWindow().getDecorView(), "成为队长"), 0.5);
        host.run(1.5);
        assertParams(host.last("WarTeam/CheckUpWarTeamLeader"), "type", "0");
        assertEquals(ApplyTeamAgreementActivity.class, host.current().getClass());
        // The agreement page loads the ProtocolUrl from the check reply.
        assertEquals("http://docs.example/team.html", shadowOf((android.webkit.WebView) host.current().findViewById(R.id.website_wv)).getLastLoadedUrl());

        host.clickShown(R.id.tv_apply_team_agreenment_commit, 0.5);
        Dialog apply = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(apply.getWindow().getDecorView()).contains("填写战队名称后提交"));
        host.tap(apply.findViewById(R.id.tv_dialog_apply_team_submit), 0.5);
        // An empty team name is stopped by a toast and sends nothing.
        assertEquals("请输入您的战队名称", ShadowToast.getTextOfLatestToast());
        assertEquals(0, host.count("WarTeam/SubmitUpWarTeamLeader"));
        ((EditText) apply.findViewById(R.id.et_dialog_apply_team_content)).setText("飞虎队");
        host.tap(apply.findViewById(R.id.tv_dialog_apply_team_submit), 0.5);
        host.run(1.5);
        assertParams(host.last("WarTeam/SubmitUpWarTeamLeader"), "TeamName", "飞虎队");
        assertEquals(ApplyTeamResultActivity.class, host.current().getClass());
        String texts = host.describe();
        // The result screen shows the reply's Message and MessageDescription under a success
        // title, with a close button that returns to the team screen.
        assertTrue(texts, texts.contains("申请成功") && texts.contains("申请已提交") && texts.contains("等待领主审核") && texts.contains("关闭"));
        host.clickShown(R.id.tv_apply_team_result_commit, 0.5);
        assertEquals(MyMemberActivity.class, host.current().getClass());
    }

    /** The server's other answers to "can I lead a team" (100-104), from the title button. */
    @Test
    public void serverCodes() throws Exception {
        openMyMember();
        host.clickShown(R.id.tv_letao_my_family, 0.5);
        // Set after the family tab opened, so only the title-button press gets code 101; the tab's
        // own check used the default code 1.
        host.reply("WarTeam/CheckUpWarTeamLeader", 101, "", "{\"Message\":\"人数不足\",\"MessageDescription\":\"需要10名盟友\"}");
        host.clickShown(R.id.titlebarCommon_tv_btnRight, 0.5);
        Dialog known = ShadowDialog.getLatestDialog();
        List<String> texts = AppHost.texts(known.getWindow().getDecorView());
        // For 101 the Message and MessageDescription are joined with nothing between them, in a
        // one-button dialog.
        assertTrue(texts.toString(), texts.contains("人数不足需要10名盟友") && texts.contains("知道了"));
        host.tap(known.findViewById(R.id.dialogCommon_tv_lonely_button), 0.5);

        // 104: the role is read again; now a member of a war team, the family tab switches to "我的战队"
        host.reply("WarTeam/GetWarTeamRoleInfo", 0, "", "{\"IsWarTeamLeader\":0,\"IsKingOfDom\":0,\"BelongWarTeamId\":7}");
        host.reply("WarTeam/GetWarTeamInfo", 0, "", "{\"IsExistKingdom\":\"1\",\"KingdomBelongName\":\"飞虎队\",\"MyKingInfoList\":["
                + "{\"NickName\":\"队长甲\",\"Num\":\"4\",\"CommissionMoney\":\"12\"},{\"NickName\":\"队员乙\",\"Num\":\"5\",\"CommissionMoney\":\"3\"}]}");
        int roleLoads = host.count("WarTeam/GetWarTeamRoleInfo");
        // Code 104 makes the screen read the role again; with BelongWarTeamId 7 it loads the war
        // team, page 1.
        host.reply("WarTeam/CheckUpWarTeamLeader", 104, "", "");
        host.clickShown(R.id.titlebarCommon_tv_btnRight, 0.5);
        host.run(0.5);
        assertEquals(roleLoads + 1, host.count("WarTeam/GetWarTeamRoleInfo"));
        assertParams(host.last("WarTeam/GetWarTeamInfo"), "PageIndex", "1");
        String family = host.describe();
        // CommissionMoney 12 is shown with a currency sign, as ￥12.
        assertTrue(family, family.contains("我的战队") && family.contains("飞虎队") && family.contains("队长甲") && family.contains("￥12"));

        host.reply("WarTeam/CheckUpWarTeamLeader", 103, "", "{\"Message\":\"审核未通过\",\"MessageDescription\":\"名称不合规\","
                + "\"ProtocolUrl\":\"http://docs.example/again.html\",\"Description\":\"请重新填写\"}");
        // Code 103 opens the result screen as a failure, and its resubmit button opens the
        // agreement at the new ProtocolUrl.
        host.clickShown(R.id.titlebarCommon_tv_btnRight, 0.5);
        assertEquals(ApplyTeamResultActivity.class, host.current().getClass());
        String screen = host.describe();
        assertTrue(screen, screen.contains("申请失败") && screen.contains("审核未通过") && screen.contains("重新提交"));
        host.clickShown(R.id.tv_apply_team_result_commit, 0.5);
        assertEquals(ApplyTeamAgreementActivity.class, host.current().getClass());
        assertEquals("http://docs.example/again.html", shadowOf((android.webkit.WebView) host.current().findViewById(R.id.website_wv)).getLastLoadedUrl());
    }

    /** After joining a family (SelectFamilyActivity) the family tab opens with its title button and offer. */
    @Test
    public void familyTabOpenedAfterJoiningHasRoleButtonAndOffer() throws Exception {
        host.reply("AddKingdom/AddKingdom", 0, "加入成功", "");
        host.reply("WarTeam/CheckUpWarTeamLeader", 0, "", "{\"ProtocolUrl\":\"http://docs.example/team.html\"}");
        host.login("tok");
        // Joining from SelectFamilyActivity rather than from the team screen.
        host.open(new Intent(host.app, SelectFamilyActivity.class));
        host.run(1);
        ViewGroup row = (ViewGroup) byText(host.root(), "青龙国").getParent();
        host.tap(row.findViewById(R.id.tv_listitem_kingdom_join), 0.5);
        host.tap(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定加入"), 0.5);
        host.run(1.5);
        // A successful join opens the team screen on the family tab. The tab reads the role once
        // and, with a passing leader check, shows the 成为队长 button and the offer dialog.
        assertEquals(MyMemberActivity.class, host.current().getClass());
        assertTrue(host.current().findViewById(R.id.tv_letao_my_family).isSelected());
        assertEquals(1, host.count("WarTeam/GetWarTeamRoleInfo"));
        assertEquals("成为队长", host.text(R.id.titlebarCommon_tv_btnRight));
        assertTrue(host.current().findViewById(R.id.titlebarCommon_tv_btnRight).isShown());
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("恭喜您,免费获得了成立战队的资格"));
    }

    /** The agreement screen opened without a URL closes without loading anything. */
    @Test
    public void agreementWithoutUrlCloses() throws Exception {
        host.login("tok");
        // The only extra is info, set to a value that is not a URL; the screen finishes as soon as
        // it is opened, loads nothing and leaves the title empty.
        Activity agreement = host.open(new Intent(host.app, ApplyTeamAgreementActivity.class).putExtra("info", "x"));
        assertTrue(agreement.isFinishing());
        assertNull(shadowOf((android.webkit.WebView) agreement.findViewById(R.id.website_wv)).getLastLoadedUrl());
        assertEquals("", ((TextView) agreement.findViewById(R.id.titlebarCommon_tv_title)).getText().toString());
    }

    @Test
    public void lordApprovesLeadersAndViewsTeams() throws Exception {
        // A lord role (IsKingOfDom 1) with a MessageCount of 2.
        host.reply("WarTeam/GetWarTeamRoleInfo", 0, "", "{\"IsWarTeamLeader\":0,\"IsKingOfDom\":1,\"MessageCount\":2}");
        host.reply("WarTeam/GetLxAuditList", 0, "", "[{\"WarTeamId\":\"W1\",\"LeaderName\":\"张三\",\"LeaderMobile\":\"13900000001\",\"Status\":1,"
                + "\"StatusDescription\":\"待审核\",\"ApplyTime\":\"2020-03-01\",\"IsCheckUpWarTeamLeader\":0,\"CheckUpWarTeamLeaderText\":\"他已有3名盟友\"},"
                + "{\"WarTeamId\":\"W2\",\"LeaderName\":\"李四\",\"LeaderMobile\":\"13900000002\",\"Status\":2,\"StatusDescription\":\"已同意\","
                + "\"ApplyTime\":\"2020-03-02\",\"LxApprovalTime\":\"2020-03-03\"}]");
        host.reply("WarTeam/WarTeamList", 0, "", "[{\"TeamName\":\"飞虎队\",\"LeaderName\":\"李四\",\"TeamIncome\":\"88\",\"TeamMember\":\"12\","
                + "\"PromptTitle\":\"战队收入\",\"PromptContent\":\"本月战队成员的佣金\"},{\"TeamName\":\"猛龙队\",\"LeaderName\":\"王五\",\"TeamIncome\":\"9\"}]");
        host.reply("WarTeam/LxApproval", 0, "已同意", "");
        openMyMember();
        host.clickShown(R.id.tv_letao_my_family, 0.5);
        // For a lord, the title button reads 家族战队, with a dot shown beside it.
        assertEquals("家族战队", host.text(R.id.titlebarCommon_tv_btnRight));
        assertTrue(host.current().findViewById(R.id.titlebarCommon_iv_btnRight_point).isShown());
        host.clickShown(R.id.titlebarCommon_tv_btnRight, 0.5);
        assertEquals(FamilyTeamActivity.class, host.current().getClass());
        String texts = host.describe();
        // The approved row shows its LxApprovalTime after 审核时间.
        assertTrue(texts, texts.contains("张三") && texts.contains("待审核") && texts.contains("李四") && texts.contains("审核时间2020-03-03"));

        int loads = host.count("WarTeam/GetLxAuditList");
        host.tap(byText(host.root(), "待审核"), 0.5);
        Dialog audit = ShadowDialog.getLatestDialog();
        // The audit dialog joins its question and the row's CheckUpWarTeamLeaderText with a blank
        // line.
        assertTrue(AppHost.texts(audit.getWindow().getDecorView()).contains("是否同意该掌柜成为战队队长？\n\n他已有3名盟友"));
        host.tap(byText(audit.getWindow().getDecorView(), "同意"), 0.5);
        host.run(1);
        // 同意 sends Status 2 for the row's WarTeamId and reloads the audit list once.
        assertParams(host.last("WarTeam/LxApproval"), "WarTeamId", "W1", "Status", "2");
        assertEquals(loads + 1, host.count("WarTeam/GetLxAuditList"));

        host.reply("WarTeam/LxApproval", 1, "该申请已处理", "");
        host.tap(byText(host.root(), "待审核"), 0.5);
        host.tap(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拒绝"), 0.5);
        host.run(1);
        // 拒绝 sends Status 3; the refused reply (code 1) shows its message and does not reload.
        assertParams(host.last("WarTeam/LxApproval"), "WarTeamId", "W1", "Status", "3");
        assertEquals("该申请已处理", ShadowToast.getTextOfLatestToast());
        assertEquals(loads + 1, host.count("WarTeam/GetLxAuditList"));

        host.clickShown(R.id.tv_family_team_menu_right, 0.5);
        texts = host.describe();
        // The right menu lists the war teams; TeamIncome 88 is shown as ¥88.
        assertTrue(texts, texts.contains("飞虎队") && texts.contains("¥88") && texts.contains("猛龙队"));
        // The income label opens a help dialog built from the first team's PromptTitle and
        // PromptContent.
        host.tap(host.shown(R.id.tv_family_team_right_team_income_key), 0.5);
        List<String> helpTexts = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(helpTexts.toString(), helpTexts.contains("战队收入") && helpTexts.contains("本月战队成员的佣金") && helpTexts.contains("知道了"));

        int roleLoads = host.count("WarTeam/GetWarTeamRoleInfo");
        // Going back re-reads the role on the team screen.
        host.clickShown(R.id.titlebarCommon_iv_btnLeft, 0.5);
        assertEquals(MyMemberActivity.class, host.current().getClass());
        assertEquals(roleLoads + 1, host.count("WarTeam/GetWarTeamRoleInfo"));
    }

    // ---- helpers ----

    /** The "my" tab of the main screen, then its team row. */
    private void openMyMember() throws Exception {
        // Logs in, opens the main screen, then taps the My tab and its team row, each with half a
        // second to settle.
        host.login("tok");
        host.open(new Intent(host.app, MainActivity.class));
        host.run(0.5);
        host.clickShown(R.id.main_rl_menu_my, 0.5);
        host.clickShown(R.id.tv_my_team, 0.5);
        assertEquals(MyMemberActivity.class, host.current().getClass());
    }
}
