/*
 * Gathers layout view ids into one holder so Java screens can refer to them through
 * AppIds.ViewIds. Each field is a static int copied from the generated R.id constant of the same
 * name, so the values come from the build's resources and hold nothing of their own. A view id
 * added to a layout needs a matching line here before a Java screen can use it this way.
 */
package com.elrolix.secure.vault;

/**
 * View ids that the Java screens look up, each the R.id of the same name.
 */
public final class AppIds {
    /**
     * A screen that finds a view through one of these fields gets exactly what R.id would give.
     * Renaming a view in a layout breaks the matching line here at build time, so the two must
     * change together.
     */
    public static final class ViewIds {
        public static final int addButton = R.id.addButton;
        public static final int addressEditText = R.id.addressEditText;
        public static final int backButton = R.id.backButton;
        public static final int companyEditText = R.id.companyEditText;
        public static final int continueButton = R.id.continueButton;
        public static final int dataLayout = R.id.dataLayout;
        public static final int departmentEditText = R.id.departmentEditText;
        public static final int emailEditText = R.id.emailEditText;
        public static final int emptyLayout = R.id.emptyLayout;
        public static final int existingContactButton = R.id.existingContactButton;
        public static final int gotItButton = R.id.gotItButton;
        public static final int homeButton = R.id.homeButton;
        public static final int jobTitleEditText = R.id.jobTitleEditText;
        /**
         * key0View through key9View are named for the ten digits, with keyBackspaceView after
         * them. Only the names carry the digit; nothing here ties an id's int value to the digit
         * it is named for.
         */
        public static final int key0View = R.id.key0View;
        public static final int key1View = R.id.key1View;
        public static final int key2View = R.id.key2View;
        public static final int key3View = R.id.key3View;
        public static final int key4View = R.id.key4View;
        public static final int key5View = R.id.key5View;
        public static final int key6View = R.id.key6View;
        public static final int key7View = R.id.key7View;
        public static final int key8View = R.id.key8View;
        public static final int key9View = R.id.key9View;
        public static final int keyBackspaceView = R.id.keyBackspaceView;
        public static final int limitedVersionButton = R.id.limitedVersionButton;
        public static final int menuItemImageView = R.id.menuItemImageView;
        public static final int menuItemTitleTextView = R.id.menuItemTitleTextView;
        public static final int messageTextView = R.id.messageTextView;
        public static final int middleNameEditText = R.id.middleNameEditText;
        public static final int mobileEditText = R.id.mobileEditText;
        /**
         * nameEditText and nameTextView are separate ids, so a screen must use the one whose view
         * type its layout declares.
         */
        public static final int nameEditText = R.id.nameEditText;
        public static final int nameTextView = R.id.nameTextView;
        public static final int newContactButton = R.id.newContactButton;
        /**
         * noteEditText and notesEditText differ by one letter and name different views; each must
         * match the id its own layout declares.
         */
        public static final int noteEditText = R.id.noteEditText;
        public static final int notesEditText = R.id.notesEditText;
        public static final int optionsButton = R.id.optionsButton;
        /**
         * passcodeEditText and passwordEditText are distinct ids and cannot be swapped.
         */
        public static final int passcodeEditText = R.id.passcodeEditText;
        public static final int passwordEditText = R.id.passwordEditText;
        public static final int phoneTextView = R.id.phoneTextView;
        public static final int priceInfoTextView = R.id.priceInfoTextView;
        public static final int progressBar = R.id.progressBar;
        public static final int recyclerView = R.id.recyclerView;
        public static final int refreshButton = R.id.refreshButton;
        public static final int restorePurchaseButton = R.id.restorePurchaseButton;
        public static final int saveButton = R.id.saveButton;
        public static final int searchEditText = R.id.searchEditText;
        public static final int settingImageView = R.id.settingImageView;
        public static final int surnameEditText = R.id.surnameEditText;
        public static final int titleEditText = R.id.titleEditText;
        public static final int titleTextInputLayout = R.id.titleTextInputLayout;
        public static final int titleTextView = R.id.titleTextView;
        public static final int toolbar = R.id.toolbar;
        public static final int urlEditText = R.id.urlEditText;
        public static final int usernameEditText = R.id.usernameEditText;
        public static final int usernameTextView = R.id.usernameTextView;
        public static final int webView = R.id.webView;
        public static final int websiteEditText = R.id.websiteEditText;
    }
}
