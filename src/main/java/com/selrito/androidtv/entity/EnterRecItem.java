/*
 * Carries display settings for one entry recommendation. These are a main image with its position,
 * a name, two buttons that each have a normal image, a focus image and a position, and a setting
 * for which button gets focus first. The class has no parsing or logic, and values arrive only
 * through setters. String fields stay null, and the int and boolean fields stay 0 and false, until
 * they are set.
 */
package com.selrito.androidtv.entity;

public class EnterRecItem
{
	private String							ext1;

	private String							button1FocusImage;

	private String							button1Image;

	/**
	 * Only button1 has an item id, a type and a link; button2 is described by its images and
	 * position alone.
	 */
	private int								button1ItemId;

	private int								button1Type;

	private String							button2FocusImage;

	private String							button2Image;

	private String							image;

	/**
	 * The three position fields are kept as raw strings, and this class neither parses nor checks
	 * their format.
	 */
	private String							imgPosition;

	private String							button1Position;

	private String							button2Position;

	private String							button1Link;

	private String							name;

	private boolean							isHideButton1;

	/**
	 * This is stored as a String and is not checked here against the two buttons.
	 */
	private String							defaultFocusButton;

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getButton1FocusImage()
	{
		return button1FocusImage;
	}

	public void setButton1FocusImage(String button1FocusImage)
	{
		this.button1FocusImage = button1FocusImage;
	}

	public String getButton1Image()
	{
		return button1Image;
	}

	public void setButton1Image(String button1Image)
	{
		this.button1Image = button1Image;
	}

	public int getButton1ItemId()
	{
		return button1ItemId;
	}

	public void setButton1ItemId(int button1ItemId)
	{
		this.button1ItemId = button1ItemId;
	}

	public int getButton1Type()
	{
		return button1Type;
	}

	public void setButton1Type(int button1Type)
	{
		this.button1Type = button1Type;
	}

	public String getButton2FocusImage()
	{
		return button2FocusImage;
	}

	public void setButton2FocusImage(String button2FocusImage)
	{
		this.button2FocusImage = button2FocusImage;
	}

	public String getButton2Image()
	{
		return button2Image;
	}

	public void setButton2Image(String button2Image)
	{
		this.button2Image = button2Image;
	}

	public String getImage()
	{
		return image;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public String getImgPosition()
	{
		return imgPosition;
	}

	public void setImgPosition(String imgPosition)
	{
		this.imgPosition = imgPosition;
	}

	public String getButton1Position()
	{
		return button1Position;
	}

	public void setButton1Position(String button1Position)
	{
		this.button1Position = button1Position;
	}

	public String getButton2Position()
	{
		return button2Position;
	}

	public void setButton2Position(String button2Position)
	{
		this.button2Position = button2Position;
	}

	public String getButton1Link()
	{
		return button1Link;
	}

	public void setButton1Link(String button1Link)
	{
		this.button1Link = button1Link;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isHideButton1()
	{
		return isHideButton1;
	}

	public void setHideButton1(boolean isHideButton1)
	{
		this.isHideButton1 = isHideButton1;
	}

	public String getDefaultFocusButton()
	{
		return defaultFocusButton;
	}

	public void setDefaultFocusButton(String defaultFocusButton)
	{
		this.defaultFocusButton = defaultFocusButton;
	}

}
