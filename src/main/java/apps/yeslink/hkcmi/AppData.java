/*
 * Mutable holder of resource ids and small settings for the splash screen, app name, title-bar
 * icons, tab selection and list display indices, each behind a getter and setter. Every icon id
 * defaults to R.mipmap.ic_launcher, the splash background to R.color.White, and the three list
 * indices to 1.
 */
package apps.yeslink.hkcmi;

public class AppData {
    public int One = 1;
    public int Two = 2;
    public int Three = 3;
    public int Four = 4;
    public int Five = 5;

    private int SplashImage = R.mipmap.ic_launcher;
    public int getSplashImage()
    {
        return SplashImage;
    }
    public void setSplashImage(int value)
    {
        SplashImage = value;
    }

    private int SplashBackground = R.color.White;
    public int getSplashBackground()
    {
        return SplashBackground;
    }
    public void setSplashBackground(int value)
    {
        SplashBackground = value;
    }

    private int AppName = R.string.app_name;
    public int getAppName()
    {
        return AppName;
    }
    public void setAppName(int value)
    {
        AppName = value;
    }

    private int TitleBarIcon = R.mipmap.ic_launcher;
    public int getTitleBarIcon()
    {
        return TitleBarIcon;
    }
    public void setTitleBarIcon(int value)
    {
        TitleBarIcon = value;
    }

    private int TitleBarSearchIcon = R.mipmap.ic_launcher;
    public int getTitleBarSearchIcon()
    {
        return TitleBarSearchIcon;
    }
    public void setTitleBarSearchIcon(int value)
    {
        TitleBarSearchIcon = value;
    }

    private int TitleBarMenuIcon = R.mipmap.ic_launcher;
    public int getTitleBarMenuIcon()
    {
        return TitleBarMenuIcon;
    }
    public void setTitleBarMenuIcon(int value)
    {
        TitleBarMenuIcon = value;
    }

    private int TitleBarLikeIcon = R.mipmap.ic_launcher;
    public int getTitleBarLikeIcon()
    {
        return TitleBarLikeIcon;
    }
    public void setTitleBarLikeIcon(int value)
    {
        TitleBarLikeIcon = value;
    }

    private int TitleBarCartIcon = R.mipmap.ic_launcher;
    public int getTitleBarCartIcon()
    {
        return TitleBarCartIcon;
    }
    public void setTitleBarCartIcon(int value)
    {
        TitleBarCartIcon = value;
    }

    private int SelectedTabCount = 3;
    public int getSelectedTabCount()
    {
        return SelectedTabCount;
    }
    public void setSelectedTabCount(int value)
    {
        SelectedTabCount = value;
    }

    /**
     * Field initializers run in declaration order, so SelectedTabCount is already 3 here and the
     * array gets 3 zero entries. Moving this line above SelectedTabCount would size the array from
     * the default 0. Later calls to setSelectedTabCount do not resize it.
     */
    private int[] SelectedTab = new int[getSelectedTabCount()];
    /**
     * Returns the stored array itself, so a caller writing into it changes this object's state.
     */
    public int[] getSelectedTab()
    {
        return SelectedTab;
    }
    /**
     * Stores the given reference as it is, with no check against SelectedTabCount, so the array
     * length and the count can differ.
     */
    public void setSelectedTab(int[] value)
    {
        SelectedTab = value;
    }

    private int NewsListShowIndex = 1;
    public int getNewsListShowIndex()
    {
        return NewsListShowIndex;
    }
    public void setNewsListShowIndex(int value)
    {
        NewsListShowIndex = value;
    }

    private int CategoriesListShowIndex = 1;
    public int getCategoriesListShowIndex()
    {
        return CategoriesListShowIndex;
    }
    public void setCategoriesListShowIndex(int value)
    {
        CategoriesListShowIndex = value;
    }

    private int ShopListShowIndex = 1;
    public int getShopListShowIndex()
    {
        return ShopListShowIndex;
    }
    public void setShopListShowIndex(int value)
    {
        ShopListShowIndex = value;
    }
}
