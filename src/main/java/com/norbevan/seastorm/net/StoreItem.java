/*
 * Describes one store entry: a SKU string plus resource ids for its name, description image,
 * description header and description body. The ids are plain ints with no validation and stay 0
 * until their setters run, so every id should be set before it is resolved as a resource.
 */
package com.norbevan.seastorm.net;

public class StoreItem
{
    /**
     * Null until setSku runs.
     */
    private String mSku;
    private int mNameStringId;
    private int mDescriptionDrawableId;
    private int mDescriptionHeaderStringId;
    private int mDescriptionBodyStringId;

    public String getSku()
    {
        return mSku;
    }
    public void setSku(String sku)
    {
        this.mSku = sku;
    }
    public int getNameStringId()
    {
        return mNameStringId;
    }
    public void setNameStringId(int nameStringId)
    {
        this.mNameStringId = nameStringId;
    }
    public int getDescriptionDrawableId()
    {
        return mDescriptionDrawableId;
    }
    public void setDescriptionDrawableId(int descriptionDrawableId)
    {
        this.mDescriptionDrawableId = descriptionDrawableId;
    }
    public int getDescriptionHeaderStringId()
    {
        return mDescriptionHeaderStringId;
    }
    public void setDescriptionHeaderStringId(int descriptionHeaderStringId)
    {
        this.mDescriptionHeaderStringId = descriptionHeaderStringId;
    }
    public int getDescriptionBodyStringId()
    {
        return mDescriptionBodyStringId;
    }
    public void setDescriptionBodyStringId(int descriptionBodyStringId)
    {
        this.mDescriptionBodyStringId = descriptionBodyStringId;
    }
}
