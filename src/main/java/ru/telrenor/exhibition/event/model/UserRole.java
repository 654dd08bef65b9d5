/*
 * Lists user roles with fixed numeric codes. parse maps text to a role regardless of case and
 * falls back to GUEST, and getStringId picks the display string resource for each role.
 */
package ru.telrenor.exhibition.event.model;

import ru.telrenor.mea.eldorado2018.R;

public enum UserRole {
    TUTOR(0),
    CURATOR(1),
    MODERATOR(2),
    PARTICIPANT(3),
    SPEAKER(4),
    GUEST(5),
    CHATMODERATOR(6),
    EXPERT(7),
    ADMIN(8);

    int value = 0;

    UserRole(int i) {
        value = i;
    }

    public int value() {
        return value;
    }
    
    /**
     * Null, empty or unknown text throws inside valueOf and is turned into GUEST; "speaker" gives
     * SPEAKER.
     */
    public static UserRole parse(String asval) {
    	UserRole rval;
    	try {
    		rval = UserRole.valueOf(asval.toUpperCase());
    	} catch (Exception  e) {
    		rval = UserRole.GUEST;
    	}
    	return rval;
    }

    /**
     * Roles without a case here, GUEST and CHATMODERATOR, get role_guest.
     */
    public int getStringId() {
        switch (this) {
            case TUTOR: return R.string.role_tutor;
            case CURATOR: return R.string.role_curator;
            case MODERATOR: return R.string.role_moderator;
            case PARTICIPANT: return R.string.role_participant;
            case SPEAKER: return R.string.role_speaker;
            case EXPERT: return R.string.role_expert;
            case ADMIN: return R.string.role_admin;
        }
        return R.string.role_guest;
    }
}
