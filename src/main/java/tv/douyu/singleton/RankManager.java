/*
 * Finds the rank rule that matches a rank's strength and orders ranks from strongest to weakest.
 * loadRules downloads the rule list and stores it as JSON in preferences; getRule reads that list
 * once into a static cache and then searches it. The search treats the rules as thresholds in
 * ascending order of strength.
 */
package tv.douyu.singleton;

import com.quamedor.easyapp.base.IFramework;
import com.quamedor.easyapp.misc.helpers.LoaderHelper;
import com.quamedor.easyapp.misc.helpers.PreferenceHelper;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.misc.utils.JsonUtil;
import com.quamedor.easyapp.misc.utils.ListUtil;
import com.quamedor.easyapp.swipe.parsers.ListResult;
import com.quamedor.easyapp.parsers.Parser;

import java.util.Comparator;
import java.util.List;

import tv.douyu.model.bean.RankRule;
import tv.douyu.model.bean.WebRoom.Rank;
import tv.douyu.api.ApiRequests;

public class RankManager implements Comparator {
    private static RankManager instance = null;

    /**
     * Filled from preferences on the first getRule call with a non-null rank and reused
     * afterwards.
     */
    private static List<RankRule> rankRules = null;

    /**
     * A failed download is ignored, and a response without a list leaves the stored rules
     * unchanged.
     */
    private IRequestCallback<String> rankRuleCallback = new IRequestCallback<String>() {
        @Override
        public void onFailure() {
        }

        @Override
        public void onSuccess(String response) {
            saveRules(response);
        }

        public void saveRules(String response) {
            // The "error" field is the flag and the list is read from "data"."data".
            ListResult listResult = Parser.parseList(response, RankRule.class, "error", "data", "data");

            if (listResult.getList() != null) {
                PreferenceHelper.writeString("rankRule", JsonUtil.toString(listResult.getList()));
            }
        }
    };

    public static RankManager getInstance() {
        if (instance == null) {
            synchronized (RankManager.class) {
                if (instance == null) {
                    instance = new RankManager();
                }
            }
        }

        return instance;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareStrength((Rank) lhs, (Rank) rhs);
    }

    /**
     * Subtracts lhs from rhs so stronger ranks sort first: strengths 10 and 20 give 10, placing
     * the 20 rank ahead.
     */
    public int compareStrength(Rank lhs, Rank rhs) {
        return rhs.getStr() - lhs.getStr();
    }

    /**
     * 根据强度查找所在区间的规则。
     * 低于第一条规则时返回第一条，高于所有规则时返回最后一条。
     */
    public RankRule getRule(Rank rank) {
        // tmpRule ends as the chosen rule; rule stays null when the rank is null or no rules are
        // stored.
        RankRule tmpRule, rule = null;
        int tmpStrength;

        if (rank != null) {
            if (rankRules == null) {
                rankRules = JsonUtil.toList(PreferenceHelper.readString("rankRule", null), RankRule.class);
            }
            if (!ListUtil.isEmpty(rankRules)) {
                tmpStrength = rank.getStr();
                tmpRule = rankRules.get(0);
                // A strength at or below the first threshold keeps the first rule; with thresholds
                // 100, 200, 300 a strength of 100 or 50 gives the 100 rule.
                if (tmpStrength > tmpRule.getStrength()) {
                    for (int i = 1; i < rankRules.size(); i++) {
                        tmpRule = rankRules.get(i);
                        if (tmpStrength > rankRules.get(i - 1).getStrength()) {
                            // Stops at the first threshold the strength reaches: 150 stops at 200,
                            // while 400 never stops and leaves the last rule, 300.
                            if (tmpStrength <= tmpRule.getStrength()) {
                                break;
                            }
                        }
                    }
                }
                rule = tmpRule;
            }
        }

        return rule;
    }

    public void loadRules(IFramework framework) {
        LoaderHelper.makeStringExecutor().request(ApiRequests.getCqRule()).requestCallback(rankRuleCallback).execute(framework.getContext());
    }
}
