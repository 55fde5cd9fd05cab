/*
 * Declares a Hilt entry point, installed in the singleton component, that inherits
 * AuthSessionChecker's AuthSessionManager accessor without adding members.
 */
package app.auth;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@OriginatingElement(topLevelClass = AuthSessionChecker.class)
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface AuthSessionComponent extends AuthSessionChecker.AuthSessionEntryPoint {

}
