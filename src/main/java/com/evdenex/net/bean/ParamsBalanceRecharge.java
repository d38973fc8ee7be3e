/*
 * Carries five String values for the POST to the balance recharge path: user_id, moble,
 * charge_moble, token and balance_num. Each field is tagged by ParamsField with its own name as
 * the parameter name. The class does no checks, so any field not set stays null.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/balance/recharge/", id = R.id.params_balance_recharge)
public class ParamsBalanceRecharge {

    /**
     * moble : moble token : token balance_num : balance_num charge_moble :
     * charge_moble
     */

    @ParamsField(pName = "user_id")
    private String user_id;
    /**
     * The annotation applies to the field below even across the blank line, so moble is tagged
     * like the others.
     */
    @ParamsField(pName = "moble")

    private String moble;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMoble() {
        return moble;
    }

    public void setMoble(String moble) {
        this.moble = moble;
    }

    @ParamsField(pName = "charge_moble")
    private String charge_moble;
    @ParamsField(pName = "token")
    private String token;
    /**
     * balance_num is held as a String, so any number format is left to the caller.
     */
    @ParamsField(pName = "balance_num")
    private String balance_num;

    public String getCharge_moble() {
        return charge_moble;
    }

    public void setCharge_moble(String charge_moble) {
        this.charge_moble = charge_moble;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBalance_num() {
        return balance_num;
    }

    public void setBalance_num(String balance_num) {
        this.balance_num = balance_num;
    }
}
