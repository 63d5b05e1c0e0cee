// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.combobox;

import javax.swing.*;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A month calendar to pick a date: arrows change the month, a click on a day selects it. It can
 * show week numbers, a time spinner (in the given time format) and Today / None / OK buttons
 * whose texts come from updateTextAndMnemonic.
 */
public class DateChooserPanel extends JPanel {
    private final DefaultDateModel dateModel;
    private final Locale locale;
    private final Calendar month;
    private Date selectedDate;
    private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
    private final JLabel selectedLabel = new JLabel(" ", SwingConstants.CENTER);
    private final JPanel daysPanel = new JPanel();
    private final JSpinner timeSpinner;
    private final JButton todayButton = new JButton();
    private final JButton noneButton = new JButton();
    private final JButton okButton = new JButton();
    private boolean showWeekNumbers;
    private boolean showOKButton = true;

    public DateChooserPanel(DefaultDateModel dateModel) {
        this(dateModel, true, true, false, null, Locale.getDefault());
    }

    public DateChooserPanel(DefaultDateModel dateModel, boolean showTodayButton, boolean showNoneButton,
                            boolean showWeekNumbers, String timeFormat, Locale locale) {
        super(new BorderLayout(4, 4));
        this.dateModel = dateModel == null ? new DefaultDateModel() : dateModel;
        this.locale = locale == null ? Locale.getDefault() : locale;
        this.showWeekNumbers = showWeekNumbers;
        month = Calendar.getInstance(this.locale);
        month.set(Calendar.DAY_OF_MONTH, 1);
        selectedDate = new Date();

        JPanel top = new JPanel(new BorderLayout());
        JButton previous = new JButton("<");
        JButton next = new JButton(">");
        previous.addActionListener(e -> { month.add(Calendar.MONTH, -1); updateDays(); });
        next.addActionListener(e -> { month.add(Calendar.MONTH, 1); updateDays(); });
        top.add(previous, BorderLayout.WEST);
        top.add(monthLabel, BorderLayout.CENTER);
        top.add(next, BorderLayout.EAST);
        top.add(selectedLabel, BorderLayout.SOUTH);
        add(top, BorderLayout.NORTH);
        add(daysPanel, BorderLayout.CENTER);

        JPanel bottom = new JPanel();
        if (timeFormat != null) {
            timeSpinner = new JSpinner(new SpinnerDateModel());
            timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, timeFormat));
            timeSpinner.addChangeListener(e -> setTimeOf((Date) timeSpinner.getValue()));
            timeSpinner.setVisible(false);
            bottom.add(timeSpinner);
        } else {
            timeSpinner = null;
        }
        updateTextAndMnemonic(todayButton, "today", this.locale);
        updateTextAndMnemonic(noneButton, "none", this.locale);
        updateTextAndMnemonic(okButton, "ok", this.locale);
        todayButton.addActionListener(e -> setSelectedDate(new Date()));
        noneButton.addActionListener(e -> setSelectedDate(null));
        okButton.addActionListener(e -> {
            java.awt.Window w = SwingUtilities.getWindowAncestor(this);
            if (w != null) w.setVisible(false);
        });
        todayButton.setVisible(showTodayButton);
        noneButton.setVisible(showNoneButton);
        bottom.add(todayButton);
        bottom.add(noneButton);
        bottom.add(okButton);
        add(bottom, BorderLayout.SOUTH);
        setShowOKButton(isShowOKButton());
        updateDays();
    }

    /** Sets the text of one of the buttons; prefix is "today", "none" or "ok". */
    protected void updateTextAndMnemonic(AbstractButton button, String prefix, Locale locale) {
        // The locale argument is ignored in this stub and only fixed English texts are set, with
        // no mnemonic, while JIDE's DateChooserPanel reads the button texts and mnemonics from its
        // localized resources for the given locale.
        switch (prefix) {
            case "today": button.setText("Today"); break;
            case "none": button.setText("None"); break;
            default: button.setText("OK"); break;
        }
    }

    public Date getSelectedDate() { return selectedDate; }

    public void setSelectedDate(Date date) {
        selectedDate = date;
        if (date != null) {
            month.setTime(date);
            month.set(Calendar.DAY_OF_MONTH, 1);
            if (timeSpinner != null) timeSpinner.setValue(date);
        }
        updateDays();
    }

    private void setTimeOf(Date time) {
        if (selectedDate == null || time == null) return;
        Calendar t = Calendar.getInstance(locale);
        t.setTime(time);
        Calendar c = Calendar.getInstance(locale);
        c.setTime(selectedDate);
        c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
        c.set(Calendar.SECOND, t.get(Calendar.SECOND));
        selectedDate = c.getTime();
        updateSelectedLabel();
    }

    private void selectDay(int day) {
        Calendar c = Calendar.getInstance(locale);
        if (selectedDate != null) c.setTime(selectedDate);
        c.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day);
        selectedDate = c.getTime();
        updateDays();
    }

    private void updateSelectedLabel() {
        selectedLabel.setText(selectedDate == null ? " " : dateModel.getDateFormat().format(selectedDate));
    }

    private void updateDays() {
        monthLabel.setText(new SimpleDateFormat("MMMM yyyy", locale).format(month.getTime()));
        updateSelectedLabel();
        daysPanel.removeAll();
        int columns = showWeekNumbers ? 8 : 7;
        daysPanel.setLayout(new GridLayout(0, columns, 1, 1));
        if (showWeekNumbers) daysPanel.add(new JLabel("Wk", SwingConstants.CENTER));
        String[] names = new DateFormatSymbols(locale).getShortWeekdays();
        int first = month.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            daysPanel.add(new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
        }
        Calendar c = (Calendar) month.clone();
        int offset = (c.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
        c.add(Calendar.DAY_OF_MONTH, -offset);
        Calendar selected = null;
        if (selectedDate != null) {
            selected = Calendar.getInstance(locale);
            selected.setTime(selectedDate);
        }
        for (int week = 0; week < 6; week++) {
            if (showWeekNumbers) daysPanel.add(new JLabel(String.valueOf(c.get(Calendar.WEEK_OF_YEAR)), SwingConstants.CENTER));
            for (int d = 0; d < 7; d++) {
                final int day = c.get(Calendar.DAY_OF_MONTH);
                boolean inMonth = c.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                JButton b = new JButton(String.valueOf(day));
                b.setMargin(new java.awt.Insets(1, 1, 1, 1));
                b.setEnabled(inMonth);
                if (inMonth && selected != null && selected.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                        && selected.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
                    b.setBackground(new Color(0x99, 0xbb, 0xee));
                    b.setOpaque(true);
                }
                b.addActionListener(e -> selectDay(day));
                daysPanel.add(b);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        daysPanel.revalidate();
        daysPanel.repaint();
    }

    public void setShowTodayButton(boolean show) { todayButton.setVisible(show); }

    public boolean isShowTodayButton() { return todayButton.isVisible(); }

    public void setShowNoneButton(boolean show) { noneButton.setVisible(show); }

    public boolean isShowNoneButton() { return noneButton.isVisible(); }

    public void setShowOKButton(boolean show) {
        showOKButton = show;
        okButton.setVisible(isShowOKButton());
    }

    public boolean isShowOKButton() { return showOKButton; }

    public void setShowWeekNumbers(boolean show) {
        showWeekNumbers = show;
        updateDays();
    }

    public boolean isShowWeekNumbers() { return showWeekNumbers; }

    /** Shows the time spinner (only if a time format was given). */
    public void setTimeDisplayed(boolean displayed) {
        if (timeSpinner != null) timeSpinner.setVisible(displayed);
    }

    public boolean isTimeDisplayed() { return timeSpinner != null && timeSpinner.isVisible(); }

    public DefaultDateModel getDateModel() { return dateModel; }
}
