package app.auth;

import android.content.Context;

import androidx.annotation.NonNull;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import session.AuthSessionManager;

/**
 * 认证会话检查器（Service Locator 模式）
 *
 * <p>为无法使用 Hilt 注入的场景（如静态方法、单例对象）提供接口访问认证状态的能力。
 */
public final class AuthSessionChecker {

    /**
     * Hilt entry point into the singleton component, for static callers that cannot receive
     * injection.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface AuthSessionEntryPoint {
        AuthSessionManager authSessionManager();
    }

    /**
     * 判断当前用户是否已登录
     *
     * @param context Android 上下文
     * @return 如果用户已登录返回 true，否则返回 false
     */
    public static boolean isUserLoggedIn(@NonNull Context context) {
        AuthSessionManager authSessionManager = null;
        try {
            // 通过 EntryPointAccessors 获取 Hilt 组件中的 AuthSessionManager 实例
            authSessionManager = EntryPointAccessors
                .fromApplication(context.getApplicationContext(), AuthSessionEntryPoint.class)
                .authSessionManager();
        } catch (Exception e) {
            // 如果获取失败，默认返回 false（未登录）
        }
        // A failed lookup leaves the manager null, and that counts as logged out.
        return authSessionManager != null && authSessionManager.isLoggedIn();
    }
}
