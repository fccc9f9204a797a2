/*
 * Holds a list of course summaries alongside an int code and a status string. Each CoursesBean
 * carries a cost, a teacher holder with id and name, a single tag holder, an intro video, sections
 * and lessons, plus per-course likes, liked and purchased values. Lesson video, material and test
 * holders keep only an enabled flag and an untyped list, unlike the typed lists in
 * StoreDetailData. All classes are static Serializable holders with private fields and plain
 * accessors; nothing is validated or computed, and unset fields keep Java defaults.
 */
package com.lorlavio.example.student.dao;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so any field change in this class or its nested classes changes
 * the derived id and breaks reading instances serialized before the change.
 */
public class StoreStudentData implements Serializable
{
	private int code;
	/**
	 * Null until setCourses is called, and returned without copying; a null list and an empty list
	 * are distinct states, and iterating a null list throws NullPointerException.
	 */
	private List<CoursesBean> courses;
	private String status;

	public int getCode()
	{
		return code;
	}

	public List<CoursesBean> getCourses()
	{
		return courses;
	}

	public String getStatus()
	{
		return status;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public void setCourses(List<CoursesBean> courses)
	{
		this.courses = courses;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public static class CoursesBean implements Serializable
	{
		private CostBean cost;
		private boolean published;
		private String _id;
		private int status;
		private String type;
		private String institute_id;
		/**
		 * Here teacher_id holds a TeacherIdBean object with _id and name, not a String as in the
		 * other course holders, so code shared across those holders cannot treat this field the
		 * same way.
		 */
		private TeacherIdBean teacher_id;
		private String name;
		private String description;
		private String picture;
		private String created_at;
		private int __v;
		private List<?> reviews;
		private List<SectionsBean> sections;
		private List<LessonsBean> lessons;
		private String duration ;
		private String language;
		private String skill_level;
		/**
		 * A single TagsBean, not a list; its accessors are named getTags and setTags, so the bean
		 * property seen through those methods is tags while the field is tag.
		 */
		private TagsBean tag;
		private IntroVideoBean intro_video;
		/**
		 * likes and liked are set independently; neither setter adjusts the other.
		 */
		private int likes;
		private boolean liked;
		/**
		 * Purchased is kept per course here, while StoreDetailStudentData keeps it once at the top
		 * level.
		 */
		private boolean purchased;

		public CostBean getCost()
		{
			return cost;
		}

		public String getCreated_at()
		{
			return created_at;
		}

		public String getDescription()
		{
			return description;
		}

		public String getDuration()
		{
			return duration;
		}

		public String getInstitute_id()
		{
			return institute_id;
		}

		public IntroVideoBean getIntro_video()
		{
			return intro_video;
		}

		public String getLanguage()
		{
			return language;
		}

		public List<LessonsBean> getLessons()
		{
			return lessons;
		}

		public int getLikes()
		{
			return likes;
		}

		public String getName()
		{
			return name;
		}

		public String getPicture()
		{
			return picture;
		}

		public List<?> getReviews()
		{
			return reviews;
		}

		public List<SectionsBean> getSections()
		{
			return sections;
		}

		public String getSkill_level()
		{
			return skill_level;
		}

		public int getStatus()
		{
			return status;
		}

		public TagsBean getTags()
		{
			return tag;
		}

		public TeacherIdBean getTeacher_id()
		{
			return teacher_id;
		}

		public String getType()
		{
			return type;
		}

		public int get__v()
		{
			return __v;
		}

		public String get_id()
		{
			return _id;
		}

		public boolean isLiked()
		{
			return liked;
		}

		public boolean isPublished()
		{
			return published;
		}

		public boolean isPurchased()
		{
			return purchased;
		}

		public void setCost(CostBean cost)
		{
			this.cost = cost;
		}

		public void setCreated_at(String created_at)
		{
			this.created_at = created_at;
		}

		public void setDescription(String description)
		{
			this.description = description;
		}

		public void setDuration(String duration)
		{
			this.duration = duration;
		}

		public void setInstitute_id(String institute_id)
		{
			this.institute_id = institute_id;
		}

		public void setIntro_video(IntroVideoBean intro_video)
		{
			this.intro_video = intro_video;
		}

		public void setLanguage(String language)
		{
			this.language = language;
		}

		public void setLessons(List<LessonsBean> lessons)
		{
			this.lessons = lessons;
		}

		public void setLiked(boolean liked)
		{
			this.liked = liked;
		}

		public void setLikes(int likes)
		{
			this.likes = likes;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public void setPicture(String picture)
		{
			this.picture = picture;
		}

		public void setPublished(boolean published)
		{
			this.published = published;
		}

		public void setPurchased(boolean purchased)
		{
			this.purchased = purchased;
		}

		public void setReviews(List<?> reviews)
		{
			this.reviews = reviews;
		}

		public void setSections(List<SectionsBean> sections)
		{
			this.sections = sections;
		}

		public void setSkill_level(String skill_level)
		{
			this.skill_level = skill_level;
		}

		public void setStatus(int status)
		{
			this.status = status;
		}

		public void setTags(TagsBean tag)
		{
			this.tag = tag;
		}

		public void setTeacher_id(TeacherIdBean teacher_id)
		{
			this.teacher_id = teacher_id;
		}

		public void setType(String type)
		{
			this.type = type;
		}

		public void set__v(int __v)
		{
			this.__v = __v;
		}

		public void set_id(String _id)
		{
			this._id = _id;
		}

		/**
		 * Int base and discount, as in StoreDetailData, while StoreDetailStudentData uses float
		 * for the same names; no final price is derived here.
		 */
		public static class CostBean implements Serializable
		{
			private int base;
			private int discount;

			public int getBase()
			{
				return base;
			}

			public int getDiscount()
			{
				return discount;
			}

			public void setBase(int base)
			{
				this.base = base;
			}

			public void setDiscount(int discount)
			{
				this.discount = discount;
			}
		}

		/**
		 * enabled and link are stored independently; nothing clears the link when enabled is
		 * false.
		 */
		public static class IntroVideoBean implements Serializable
		{
			private boolean enabled;
			private String link;

			public String getLink()
			{
				return link;
			}

			public boolean isEnabled()
			{
				return enabled;
			}

			public void setEnabled(boolean enabled)
			{
				this.enabled = enabled;
			}

			public void setLink(String link)
			{
				this.link = link;
			}
		}

		/**
		 * Offers the same four accessor names as IntroVideoBean yet is an unrelated class, so one
		 * cannot be passed where the other is expected; copying between them goes accessor by
		 * accessor.
		 */
		public static class TagsBean implements Serializable
		{
			/**
			 * Backed by the "show" and "text" fields; exposed as enabled/link.
			 */

			private boolean show;
			private String text;

			public String getLink()
			{
				return text;
			}

			public boolean isEnabled()
			{
				return show;
			}

			public void setEnabled(boolean show)
			{
				this.show = show;
			}

			public void setLink(String text)
			{
				this.text = text;
			}
		}

		/**
		 * Teacher reference holding an _id and a name, both null until set.
		 */
		public static class TeacherIdBean implements Serializable
		{
			private String _id;
			private String name;

			public String getName()
			{
				return name;
			}

			public String get_id()
			{
				return _id;
			}

			public void setName(String name)
			{
				this.name = name;
			}

			public void set_id(String _id)
			{
				this._id = _id;
			}
		}

		/**
		 * Same fields as the section holder in StoreDetailData; there is no content or subsection
		 * list here.
		 */
		public static class SectionsBean implements Serializable
		{
			private String _id;
			private int id;
			private String name;

			public int getId()
			{
				return id;
			}

			public String getName()
			{
				return name;
			}

			public String get_id()
			{
				return _id;
			}

			public void setId(int id)
			{
				this.id = id;
			}

			public void setName(String name)
			{
				this.name = name;
			}

			public void set_id(String _id)
			{
				this._id = _id;
			}
		}

		public static class LessonsBean implements Serializable
		{
			private String _id;
			private String name;
			private String description;
			private int id;
			/**
			 * Nothing in this class relates section_id to a SectionsBean id; matching lessons to
			 * sections is left to callers.
			 */
			private int section_id;
			private VideoBean video;
			private MaterialBean material;
			private TestBean test;

			public String getDescription()
			{
				return description;
			}

			public int getId()
			{
				return id;
			}

			public MaterialBean getMaterial()
			{
				return material;
			}

			public String getName()
			{
				return name;
			}

			public int getSection_id()
			{
				return section_id;
			}

			public TestBean getTest()
			{
				return test;
			}

			public VideoBean getVideo()
			{
				return video;
			}

			public String get_id()
			{
				return _id;
			}

			public void setDescription(String description)
			{
				this.description = description;
			}

			public void setId(int id)
			{
				this.id = id;
			}

			public void setMaterial(MaterialBean material)
			{
				this.material = material;
			}

			public void setName(String name)
			{
				this.name = name;
			}

			public void setSection_id(int section_id)
			{
				this.section_id = section_id;
			}

			public void setTest(TestBean test)
			{
				this.test = test;
			}

			public void setVideo(VideoBean video)
			{
				this.video = video;
			}

			public void set_id(String _id)
			{
				this._id = _id;
			}

			/**
			 * Keeps links as an untyped list, where the VideoBean in StoreDetailData holds one
			 * link string; elements come back as Object and must be cast by whoever reads them.
			 */
			public static class VideoBean implements Serializable
			{
				private boolean enabled;
				private List<?> links;

				public List<?> getLinks()
				{
					return links;
				}

				public boolean isEnabled()
				{
					return enabled;
				}

				public void setEnabled(boolean enabled)
				{
					this.enabled = enabled;
				}

				public void setLinks(List<?> links)
				{
					this.links = links;
				}
			}

			public static class MaterialBean implements Serializable
			{
				private boolean enabled;
				/**
				 * Same untyped list as VideoBean; the typed LinksBean list from StoreDetailData is
				 * not used here.
				 */
				private List<?> links;

				public List<?> getLinks()
				{
					return links;
				}

				public boolean isEnabled()
				{
					return enabled;
				}

				public void setEnabled(boolean enabled)
				{
					this.enabled = enabled;
				}

				public void setLinks(List<?> links)
				{
					this.links = links;
				}
			}

			public static class TestBean implements Serializable
			{
				private boolean enabled;
				/**
				 * Untyped list of test ids; elements read back as Object, and only null can be
				 * added through this reference.
				 */
				private List<?> ids;

				public List<?> getIds()
				{
					return ids;
				}

				public boolean isEnabled()
				{
					return enabled;
				}

				public void setEnabled(boolean enabled)
				{
					this.enabled = enabled;
				}

				public void setIds(List<?> ids)
				{
					this.ids = ids;
				}
			}
		}
	}
}
