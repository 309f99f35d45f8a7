/*
 * Keeps the signed-in User in a static cache backed by a Base64-encoded JSON string in system
 * preferences, reloading from preferences whenever the cached user has no upk. The token, id,
 * login and VIP queries all go through getCurrentUser, while saveCurrentUser and clearCurrentUser
 * update both the cache and the stored copy.
 */
package app.data;

import app.model.User;

import android.text.TextUtils;

import com.drasatro.common.utils.Base64Util;
import com.drasatro.common.utils.PrefsUtils;

import org.json.JSONException;

public class UserSession {

    private static User currentUser;
    private static final String KEY_CURRENT_USER = "current_user";

    public static void clearCurrentUser() {
        // Writing "" rather than leaving the old value means the next getCurrentUser reloads from
        // this empty value instead of bringing back the previous user.
        PrefsUtils.putSystemString(KEY_CURRENT_USER, "");
        currentUser = null;
    }

    public static String getUserToken() {
        User user = getCurrentUser();
        if (user != null && user.token != null && user.token.length() > 0) {
            if( !TextUtils.isEmpty(user.token) ){
				return user.token;
			}
        } 
        
        return "";
    }

    public static String getUserId() {
        User user = getCurrentUser();
        if(user != null && !TextUtils.isEmpty( user.upk)){
        	return user.upk;
        }else{
        	// "0" stands for no user, and it is also the upk value that isLoggedIn and isVip
        	// reject.
        	return "0";
        }
        
    }
   
    public static User getCurrentUser() {

        // A user without a upk counts as not loaded, so a logged-out session rereads preferences
        // on every call.
        if (currentUser == null || currentUser.upk == null || currentUser.upk.length() == 0) {
            try {
            	String json = PrefsUtils.getSystemString(KEY_CURRENT_USER, "");
                currentUser = new User(Base64Util.decodeBase64(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return currentUser;
    }

    public static boolean isVip() {

        User user = getCurrentUser();

        if (user != null && user.upk != null && user.upk.length() > 0 &&
                !"0".equals(user.upk) &&
                !TextUtils.isEmpty(user.vipExpireTime) &&
                !"0".equals(user.vipExpireTime)
                ) {

            // The expiry is treated as epoch milliseconds, since it is compared with
            // System.currentTimeMillis().
            Long vipExpireTime = Long.parseLong(user.vipExpireTime);

            return vipExpireTime > System.currentTimeMillis();
        }
        return false;
    }

    public static boolean isLoggedIn() {
        User user = getCurrentUser();
        return user != null && user.upk != null && user.upk.length() > 0 && !"0".equals(user.upk);
    }

    public static void saveCurrentUser(User user) {
        try {
            // Rebuilding from toJson gives the cache its own object, and drops the fields toJson
            // does not write, such as level, syncState and avatarUrl.
            currentUser = new User(user.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrefsUtils.putSystemString(KEY_CURRENT_USER,
                Base64Util.encodeBase64(currentUser.toJson()));
    }

}
