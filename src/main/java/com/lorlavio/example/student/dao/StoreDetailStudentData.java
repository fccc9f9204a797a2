/*
 * Holds a nested course record with a top-level int code and a purchased flag. The course owns a
 * cost, tag and review lists, and a list of sections; each section holds content entries and
 * subsections, and each subsection has its own content entries. Each content entry has a type
 * string plus optional material and test holders carrying an id and a name. The shape overlaps
 * StoreDetailData but cannot be used in its place: cost uses float, there is no lessons list, and
 * the course adds likes, liked, validity and updated_at. Every class is a static Serializable
 * holder with private fields and plain accessors, so nothing is validated or computed and unset
 * fields keep Java defaults.
 */
package com.lorlavio.example.student.dao;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so changing any field in this class or its nested classes
 * changes the computed id and breaks reading instances serialized before the change.
 */
public class StoreDetailStudentData implements Serializable
{
	private int code;
	private CourseBean course;
	/**
	 * A single flag for the whole record, stored separately from code; nothing here derives it
	 * from the course or checks it against the course.
	 */
	private boolean purchased;
	
	public int getCode()
	{
		return code;
	}
	
	public CourseBean getCourse()
	{
		return course;
	}
	
	public boolean isPurchased()
	{
		return purchased;
	}
	
	public void setCode(int code)
	{
		this.code = code;
	}
	
	public void setCourse(CourseBean course)
	{
		this.course = course;
	}
	
	public void setPurchased(boolean purchased)
	{
		this.purchased = purchased;
	}
	
	public static class CourseBean implements Serializable
	{
		private CostBean cost;
		private boolean published;
		/**
		 * liked and likes are independent: setting one never updates the other, so a count of 0
		 * can sit beside liked true.
		 */
		private boolean liked;
		private String _id;
		private int status;
		private String type;
		private String institute_id;
		private String teacher_id;
		private String name;
		private String description;
		private String picture;
		/**
		 * Wildcard element lists: elements read back as Object, and only null can be added through
		 * these references.
		 */
		private List<?> tags;
		private int likes;
		private String created_at;
		private String updated_at;
		/**
		 * Plain int with no unit defined here; 0 is both the default for an unset value and a
		 * possible real value.
		 */
		private int validity;
		private int __v;
		private List<SectionsBean> sections;
		private List<?> reviews;
		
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
		
		public String getInstitute_id()
		{
			return institute_id;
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
		
		public int getStatus()
		{
			return status;
		}
		
		public List<?> getTags()
		{
			return tags;
		}
		
		public String getTeacher_id()
		{
			return teacher_id;
		}
		
		public String getType()
		{
			return type;
		}
		
		public String getUpdated_at()
		{
			return updated_at;
		}
		
		public int getValidity()
		{
			return validity;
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
		
		public void setInstitute_id(String institute_id)
		{
			this.institute_id = institute_id;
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
		
		public void setReviews(List<?> reviews)
		{
			this.reviews = reviews;
		}
		
		public void setSections(List<SectionsBean> sections)
		{
			this.sections = sections;
		}
		
		public void setStatus(int status)
		{
			this.status = status;
		}
		
		public void setTags(List<?> tags)
		{
			this.tags = tags;
		}
		
		public void setTeacher_id(String teacher_id)
		{
			this.teacher_id = teacher_id;
		}
		
		public void setType(String type)
		{
			this.type = type;
		}
		
		public void setUpdated_at(String updated_at)
		{
			this.updated_at = updated_at;
		}
		
		public void setValidity(int validity)
		{
			this.validity = validity;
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
		 * Floats keep about seven significant digits, so 19.99f is stored as
		 * 19.9899997711181640625; comparisons with == or sums built by repeated addition can
		 * differ from the decimal figure.
		 */
		public static class CostBean implements Serializable
		{
			private float base;
			private float discount;
			
			public float getBase()
			{
				return base;
			}
			
			public float getDiscount()
			{
				return discount;
			}
			
			public void setBase(float base)
			{
				this.base = base;
			}
			
			public void setDiscount(float discount)
			{
				this.discount = discount;
			}
		}
		
		/**
		 * A section holds two kinds of children: its own content list, and a list of subsections
		 * that each have a separate content list of a different element type.
		 */
		public static class SectionsBean implements Serializable
		{
			private String _id;
			private int id;
			private String name;
			private List<ContentBean> content;
			/**
			 * Defaults to false when never set, so an unset section reads the same as one
			 * explicitly marked not free.
			 */
			private boolean free;
			
			public List<ContentBean> getContent()
			{
				return content;
			}
			
			public int getId()
			{
				return id;
			}
			
			public String getName()
			{
				return name;
			}
			
			/**
			 * Reads the subsections field declared further down the class; Java allows methods to
			 * use a field declared later in the body.
			 */
			public List<SubsectionsBean> getSubsections()
			{
				return subsections;
			}
			
			public String get_id()
			{
				return _id;
			}
			
			public boolean isFree()
			{
				return free;
			}
			
			public void setContent(List<ContentBean> content)
			{
				this.content = content;
			}
			
			public void setFree(boolean free)
			{
				this.free = free;
			}
			
			public void setId(int id)
			{
				this.id = id;
			}
			
			public void setName(String name)
			{
				this.name = name;
			}
			
			public void setSubsections(List<SubsectionsBean> subsections)
			{
				this.subsections = subsections;
			}
			
			public void set_id(String _id)
			{
				this._id = _id;
			}
			
			/**
			 * Declared after the methods but otherwise an ordinary instance field, null until
			 * setSubsections is called; its position in the source changes nothing at runtime.
			 */
			private List<SubsectionsBean> subsections;
			
			/**
			 * Uses ContentBeanX for its content rather than ContentBean, so section content and
			 * subsection content are separate types even though their fields match.
			 */
			public static class SubsectionsBean implements Serializable
			{
				private String _id;
				private int id;
				private String name;
				private List<ContentBeanX> content;
				
				public List<ContentBeanX> getContent()
				{
					return content;
				}
				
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
				
				public void setContent(List<ContentBeanX> content)
				{
					this.content = content;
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
				
				/**
				 * Mirrors ContentBean field for field but shares no type with it; moving an entry
				 * from a subsection to a section means copying each field into a new ContentBean
				 * and new nested holders.
				 */
				public static class ContentBeanX implements Serializable
				{
					/**
					 * A free-form String stored beside both material_id and test_id; nothing here
					 * requires exactly one of them to be set or checks either against type.
					 */
					private String type;
					private MaterialIdBeanX material_id;
					private TestIdBeanX test_id;
					private String _id;
					
					public MaterialIdBeanX getMaterial_id()
					{
						return material_id;
					}
					
					public TestIdBeanX getTest_id()
					{
						return test_id;
					}
					
					public String getType()
					{
						return type;
					}
					
					public String get_id()
					{
						return _id;
					}
					
					public void setMaterial_id(MaterialIdBeanX material_id)
					{
						this.material_id = material_id;
					}
					
					public void setTest_id(TestIdBeanX test_id)
					{
						this.test_id = test_id;
					}
					
					public void setType(String type)
					{
						this.type = type;
					}
					
					public void set_id(String _id)
					{
						this._id = _id;
					}
					
					public static class TestIdBeanX implements Serializable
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
					
					public static class MaterialIdBeanX implements Serializable
					{
						private String _id;
						private String name;
						/**
						 * Integer kind code, as in MaterialIdBean.type; this file defines no
						 * meaning for its values.
						 */
						private int type;
						
						public String getName()
						{
							return name;
						}
						
						public int getType()
						{
							return type;
						}
						
						public String get_id()
						{
							return _id;
						}
						
						public void setName(String name)
						{
							this.name = name;
						}
						
						public void setType(int type)
						{
							this.type = type;
						}
						
						public void set_id(String _id)
						{
							this._id = _id;
						}
					}
				}
			}
			
			/**
			 * Content entry for a section: a type string plus material and test references, each
			 * holder left null when not set.
			 */
			public static class ContentBean implements Serializable
			{
				private String type;
				private MaterialIdBean material_id;
				private TestIdBean test_id;
				private String _id;
				
				public MaterialIdBean getMaterial_id()
				{
					return material_id;
				}
				
				public TestIdBean getTest_id()
				{
					return test_id;
				}
				
				public String getType()
				{
					return type;
				}
				
				public String get_id()
				{
					return _id;
				}
				
				public void setMaterial_id(MaterialIdBean material_id)
				{
					this.material_id = material_id;
				}
				
				public void setTest_id(TestIdBean test_id)
				{
					this.test_id = test_id;
				}
				
				public void setType(String type)
				{
					this.type = type;
				}
				
				public void set_id(String _id)
				{
					this._id = _id;
				}
				
				public static class MaterialIdBean implements Serializable
				{
					private String _id;
					private String name;
					private int type;
					
					public String getName()
					{
						return name;
					}
					
					public int getType()
					{
						return type;
					}
					
					public String get_id()
					{
						return _id;
					}
					
					public void setName(String name)
					{
						this.name = name;
					}
					
					public void setType(int type)
					{
						this.type = type;
					}
					
					public void set_id(String _id)
					{
						this._id = _id;
					}
				}
				
				/**
				 * Holds only an _id and a name, with no question list or total time, unlike the
				 * IdsBean in StoreDetailData.
				 */
				public static class TestIdBean implements Serializable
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
			}
		}
	}
}
