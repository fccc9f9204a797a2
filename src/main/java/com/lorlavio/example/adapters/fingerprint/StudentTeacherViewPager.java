/*
 * Supplies the two pages of a student and teacher enrolment pager, where position 0 builds a
 * student fragment, position 1 builds a teacher fragment, and any other position returns null. The
 * pager keeps the most recently built fragment of each kind and installs itself in that fragment
 * as its callback interface. Search text and new lists from the host are forwarded to those stored
 * fragments, and calls made before a page exists are skipped. A teacher selection arriving through
 * updateTeacherListView is passed on to the registered batchesListListener.
 */
package com.lorlavio.example.adapters.fingerprint;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.Interface.fingerprint.StudentInterface;
import com.lorlavio.example.Interface.fingerprint.TeacherInterface;
import com.lorlavio.example.dao.FingerPrint.Teacher;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.views.Fargment.fingerprint.EnrollFingerStudent;
import com.lorlavio.example.views.Fargment.fingerprint.EnrollFingerTeacher;

import java.util.ArrayList;

public class StudentTeacherViewPager extends FragmentStatePagerAdapter implements StudentInterface,TeacherInterface {

    /**
     * Bundle given to the teacher fragment when it is built; while null, the fragment gets no
     * arguments.
     */
    private Bundle arguments;
    /**
     * Page count reported to the pager, while getItem builds pages only for positions 0 and 1.
     */
    private int count;
    private batchesListListener listener;
    private EnrollFingerStudent studentFragment;
    private EnrollFingerTeacher teacherFragment;
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    public StudentTeacherViewPager(FragmentManager fm, int count) {
        super(fm);
        this.count=count;
        listener = null;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Each call builds a fresh fragment and replaces the stored reference, so the forwarding
     * methods reach the page built last.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                studentFragment = new EnrollFingerStudent();
                // Registering the pager as the fragment's StudentInterface routes the fragment's
                // callbacks back here.
                studentFragment.studentInterface =this;
                return studentFragment;
            case 1:
                teacherFragment = new EnrollFingerTeacher();
                if (arguments!=null)
                    teacherFragment.setArguments(arguments);
                teacherFragment.teacherInterface=this;
                return teacherFragment;
            default:
                return null;
        }
    }

    /**
     * Does nothing until page 0 has been built.
     */
    public void filterStudentList(String s) {
        if (studentFragment!=null)
            studentFragment.filterStudentList(s);
    }

    public void filterTeacherList(String s) {
        if (teacherFragment!=null)
            teacherFragment.filterTeacherList(s);
    }

    public void sendStudentArray(ArrayList<Student> studentArrayList) {
        if (studentFragment!=null)
            studentFragment.sendStuArray(studentArrayList);
    }

    /**
     * Does nothing until page 1 has been built.
     */
    public void sendTeachArray(ArrayList<Teacher> teacherArrayList) {
        if (teacherFragment!=null)
            teacherFragment.sendTechArray(teacherArrayList);
    }

    public void setbatchobjectlistner(StudentTeacherViewPager.batchesListListener listener) {
        this.listener = listener;
    }

    /**
     * Asks the student fragment to refresh its list and does not pass on the id, name or position.
     */
    @Override
    public void updateStudentListView(String userId, String name, int position) {
        if (studentFragment!=null)
        studentFragment.updateListView();
    }


    /**
     * Teacher selections go out to the host rather than back into a fragment, and are dropped when
     * no listener is set.
     */
    @Override
    public void updateTeacherListView(String userId, String name, int position) {
        if (listener!=null)
            listener.userSelected(userId,name,position);
    }

    public interface batchesListListener {
        void userSelected(String user, String name, int position);
    }
}
