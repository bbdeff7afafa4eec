package app.crypto;

/**
 * The profiles whose hosts {@link ProfileList} pins, each named by its host. The package holds
 * none of them (their names are among its hidden strings), so there is no constant.
 */
public enum ProfileType {
    /**
     * No constants. The constructor and getter serve any that are added.
     */
    ;

    private final String profileName;

    ProfileType(String profileName) {
        this.profileName = profileName;
    }

    public String getProfileName() {
        return profileName;
    }
}
