/*
 * Stores the last-used live settings in the private "liveInfo" preferences, with one set of keys
 * for screen capture and another for the camera. Each save writes all its keys in one synchronous
 * commit. Each getter falls back to a fixed default when its key is absent. resetSettings writes
 * those defaults back, except that it resets the camera game name to an empty string.
 */
package tutu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

public class LiveSettings {
    private Context context;
    private SharedPreferences preferences;

    public LiveSettings(Context context){
        this.context = context;
        preferences = context.getSharedPreferences("liveInfo", Context.MODE_PRIVATE);
    }

    public void saveScreenSettings(int gameId, String gameName, String roomTitle, String quality){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("gameId-screen", gameId);
        editor.putString("gameName-screen", gameName);
        editor.putString("roomTitle-screen", roomTitle);
        editor.putString("definition-screen", quality);
        editor.commit();
    }
    
    public void saveCameraSettings(int gameId, String gameName, String roomTitle, String quality, int screenOrigntion){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("gameId-camera", gameId);
        editor.putString("gameName-camera", gameName);
        editor.putString("roomTitle-camera", roomTitle);
        editor.putString("definition-camera", quality);
        // The orientation key has no -screen or -camera suffix; it is written here and read by
        // getScreenOrientation.
        editor.putInt("screenOrientation", screenOrigntion);
        editor.commit();
    }

    public String getScreenRoomTitle(){
        return preferences.getString("roomTitle-screen", "");
    }
    
    public String getCameraRoomTitle(){
        return preferences.getString("roomTitle-camera", "");
    }
    
    public String getScreenGameName(){
        return preferences.getString("gameName-screen", "");
    }
    
    public String getCameraGameName(){
        // Unlike the other name and title getters, this default is not empty, so a camera setup
        // that was never saved still has a game name.
        return preferences.getString("gameName-camera", "达人生活");
    }
    
    public int getScreenGameId(){
        return preferences.getInt("gameId-screen", 0);
    }
    
    public int getCameraGameId(){
        // The camera defaults to game id 400 and the screen to 0.
        return preferences.getInt("gameId-camera", 400);
    }
    
    public int getScreenOrientation(){
        // Falls back to portrait when nothing has been saved.
        return preferences.getInt("screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public String getScreenDefinition(){
        return preferences.getString("definition-screen", "HD");
    }

    public String getCameraDefinition(){
        return preferences.getString("definition-camera", "HD");
    }

    public void resetSettings(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("gameId-camera", 400);
        // After a reset, getCameraGameName returns this empty string rather than its getter
        // default.
        editor.putString("gameName-camera", "");
        editor.putString("roomTitle-camera", "");
        editor.putString("definition-camera", "HD");
        editor.putInt("screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        editor.putInt("gameId-screen", 0);
        editor.putString("gameName-screen", "");
        editor.putString("roomTitle-screen", "");
        editor.putString("definition-screen", "HD");
        editor.commit();
    }
}
