create table if not exists ts_opt (
	c_id varchar(50) primary key,
	c_optnam varchar(100),
	c_opttyp varchar(20),
	c_valtyp varchar(20),
	c_dft varchar(200),
	c_curval varchar(200),
	c_dsc varchar(200),
	c_sort int,
	c_sysuseinclud varchar(200),
	c_type varchar(20),
	c_style varchar(2000)
);
create table if not exists ts_optval (
	c_opt_id varchar(50),
	c_lstord double,
	c_optval varchar(200)
);
create table if not exists ts_optusrset (
	c_usr_id varchar(50),
	c_opt_id varchar(50),
	c_optset varchar(2000),
	primary key (c_usr_id, c_opt_id)
);
create table if not exists ts_usr (
	c_id varchar(50) primary key,
	c_nam varchar(100),
	c_typ varchar(1),
	c_stf_id varchar(50)
);
create table if not exists ts_auditing (
	c_usrid varchar(50),
	c_type varchar(50),
	c_audid varchar(50),
	c_audmode varchar(20),
	c_groupmailaudit int,
	primary key (c_usrid, c_type)
);
create table if not exists ts_mailparam (
	c_listno int auto_increment primary key,
	c_user varchar(50),
	c_mailadd varchar(100),
	c_mailusr varchar(100),
	c_mailpsw varchar(100),
	c_mailpopadd varchar(100),
	c_mailsmtpadd varchar(100),
	c_mailsendusr varchar(100),
	c_maildelflg varchar(1),
	c_maildeldat varchar(10),
	c_mailtimelimit varchar(10),
	c_mailpopsslflg varchar(1),
	c_mailpopport varchar(10),
	c_mailsmtpsslflg varchar(1),
	c_mailsmtpport varchar(10),
	c_mailrecflg varchar(1),
	c_isprm varchar(1),
	c_type varchar(1),
	c_resvType varchar(20),
	c_rechead varchar(1)
);
create table if not exists ts_codingrule (
	c_type varchar(50) primary key,
	c_name varchar(100),
	c_genmode varchar(20),
	c_rule varchar(100),
	c_maxdate date,
	c_maxnum varchar(20),
	c_length varchar(10),
	c_prefix varchar(20),
	c_yearlength varchar(10),
	c_custformu varchar(200),
	c_remark varchar(200)
);
