// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

/** Ties the toolkit's data and dialogs together. */
public class CVSMediator {
    private TestData testData;
    private TestDataDialog testDataDialog;
    private ECMGroupListDialog ecmGroupListDialog;
    private String site;

    public TestData getTestData() { return testData; }
    public void setTestData(TestData testData) { this.testData = testData; }
    public TestDataDialog getTestDataDialog() { return testDataDialog; }
    public void setTestDataDialog(TestDataDialog d) { this.testDataDialog = d; }
    public ECMGroupListDialog getECMGroupListDialog() { return ecmGroupListDialog; }
    public void setECMGroupListDialog(ECMGroupListDialog d) { this.ecmGroupListDialog = d; }
    public String getSite() { return site; }

    /** Records the site in the test data and redisplays it. */
    public void siteChanged(String site) {
        this.site = site;
        if (testData != null)
            testData.setValue("Site", site);
        if (testDataDialog != null)
            testDataDialog.load();
    }
}
