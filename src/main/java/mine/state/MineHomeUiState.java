package mine.state;

/**
 * What the Mine home shows at the top: a signed-in user's nickname and avatar, or the guest prompt.
 */
public final class MineHomeUiState {
    public final boolean loggedIn;
    public final String nickname;
    public final String avatarUrl;

    public MineHomeUiState(boolean loggedIn, String nickname, String avatarUrl) {
        this.loggedIn = loggedIn;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
    }
}
