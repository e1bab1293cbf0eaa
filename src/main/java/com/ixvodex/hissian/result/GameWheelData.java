/*
 * Carries a wheel-game result on top of BaseData: a nested keys interface holds request parameter
 * names as string constants, and the fields hold balances, the chosen prize slot, ratio and prize
 * lists and a token. Values go in through setters and come out through getters. No method checks
 * or links them, so prizePosition and prizeList agree only if the code that fills them makes them
 * agree.
 */
package com.ixvodex.hissian.result;

import java.util.List;

public class GameWheelData extends BaseData{
    /**
     * Constants in an interface are implicitly public static final, so callers use them as
     * GameWheelData.keys.version. That constant yields "ver", not the constant's own name, and
     * sign yields "signdata".
     */
    public interface keys{
        String wagerCfgId="wagerCfgId";
        String version="ver";
        String sign="signdata";
        String phoneType="phoneType";
        String userId="userId";
        String token="token";
    }

    private static final long serialVersionUID = 1L;
    private Long remainCoin;
    /**
     * Nullable Integer, and nothing here checks it against the size of prizeList. A position of 3
     * with a two-entry list is stored without complaint.
     */
    private Integer prizePosition;
    private String prizeDesc;
    private List<Integer> wagerRatio;
    private List<String> prizeList;
    private String token;
    private Long remainPoint;

    public String getPrizeDesc() {
        return prizeDesc;
    }

    public List<String> getPrizeList() {
        return prizeList;
    }

    public Integer getPrizePosition() {
        return prizePosition;
    }

    public Long getRemainCoin() {
        return remainCoin;
    }

    public Long getRemainPoint() {
        return remainPoint;
    }

    public String getToken() {
        return token;
    }

    public List<Integer> getWagerRatio() {
        return wagerRatio;
    }

    public void setPrizeDesc(String prizeDesc) {
        this.prizeDesc = prizeDesc;
    }

    public void setPrizeList(List<String> prizeList) {
        this.prizeList = prizeList;
    }

    public void setPrizePosition(Integer prizePosition) {
        this.prizePosition = prizePosition;
    }

    public void setRemainCoin(Long remainCoin) {
        this.remainCoin = remainCoin;
    }

    public void setRemainPoint(Long remainPoint) {
        this.remainPoint = remainPoint;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setWagerRatio(List<Integer> wagerRatio) {
        this.wagerRatio = wagerRatio;
    }

    @Override
    public String toString() {
        // Appends BaseData's own toString output under the label toString(), so inherited fields
        // appear in the same string; lists print through List.toString, for example [1, 2, 5].
        return "GameWheelData [remainCoin=" + remainCoin + ", prizePosition=" + prizePosition + ", prizeDesc="
                + prizeDesc + ", wagerRatio=" + wagerRatio + ", prizeList=" + prizeList + ", token=" + token
                + ", toString()=" + super.toString() + "]";
    }
    
    

}
