package com.dalrevex.qhapp.wxapi;

import lombok.Data;

/**
 * 微信 sns/oauth2/access_token 返回
 */
@Data
public class WxAccessTokenInfo {
    //授权用户唯一标识
    private String openid;
}
